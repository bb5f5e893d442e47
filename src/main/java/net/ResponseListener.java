package net;

import androidx.annotation.NonNull;

/** Raw outcome of one SDK request: the parsed JSON body, or an error. */
public interface ResponseListener {
    void onResponse(@NonNull Object response);

    void onError(ErrorInfo error);
}
