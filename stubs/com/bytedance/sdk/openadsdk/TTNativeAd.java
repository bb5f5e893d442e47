package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ (Pangle) ad network's native ad, an outside service that is not rebuilt
 * here: only the member the app calls.
 */
public interface TTNativeAd {
    void setDownloadListener(TTAppDownloadListener listener);
}
