package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ (Pangle) ad network's app-download listener, an outside service that is not
 * rebuilt here: the states of the download that a native ad advertises.
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
