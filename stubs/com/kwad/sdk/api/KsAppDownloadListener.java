package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad network's app-download listener, an outside service that is not
 * rebuilt here: the states of the download that a native ad advertises.
 */
public interface KsAppDownloadListener {
    void onIdle();

    void onDownloadStarted();

    void onProgressUpdate(int progress);

    void onDownloadFinished();

    void onInstalled();

    void onDownloadFailed();
}
