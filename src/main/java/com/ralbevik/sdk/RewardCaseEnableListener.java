package com.ralbevik.sdk;

/**
 * Tells whether the continue and direct rewarded views are still available.
 */
public interface RewardCaseEnableListener {
    void onContinueViewEnable(boolean enable);

    void onDirectViewEnable(boolean enable);
}
