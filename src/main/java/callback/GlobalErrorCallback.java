package callback;

import error.ApiError;

/** Hears every API error of the reward SDK, before the caller's own callback. */
public interface GlobalErrorCallback {
    void onGlobalError(ApiError error);
}
