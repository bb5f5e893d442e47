package ad.sdk.internal;

import android.content.Context;

/**
 * Source of one device id.
 */
public interface IdProvider {
    void initialize(Context context);

    IdResult getResult(Context context);
}
