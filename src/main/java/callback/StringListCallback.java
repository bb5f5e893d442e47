package callback;

import androidx.annotation.NonNull;

import java.util.List;

/** Receives a list of strings, such as the ad sources the host must not start. */
public interface StringListCallback {
    void onResult(@NonNull List<String> list);
}
