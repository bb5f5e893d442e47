package ad.sdk.internal;

import callback.ResponseCallback;

import error.ApiError;

import model.UserInfo;

/** Holds the caller waiting for the profile at the end of a login. */
public class TokenHolder {
    public static ResponseCallback<UserInfo> pending;

    /** Ends the pending login with an error. */
    public static void fail(ApiError error) {
        ResponseCallback<UserInfo> callback = pending;
        pending = null;
        if (callback != null) {
            callback.onError(error);
        }
    }
}
