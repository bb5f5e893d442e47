package com.ralbevik.sdk;

/** Rewarded ad lifecycle callbacks. */
public interface AdListener {
    void onShow();

    /**
     * Signals the reward was earned, separately from showing and closing.
     */
    void onRewarded();

    void onClose();

    void onError(String message);
}
