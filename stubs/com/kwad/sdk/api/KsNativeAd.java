package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad network's native ad, an outside service that is not rebuilt here:
 * only the members the app calls.
 */
public interface KsNativeAd {
    String getActionDescription();

    void setDownloadListener(KsAppDownloadListener listener);
}
