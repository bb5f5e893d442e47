/*
 * Freezes one total and progress pair at construction, so a step posted later still passes the
 * values of its own moment to DownloadRunnable.dispatchProgress.
 */
package com.ralbevik.sdk;

/**
 * Hands one download progress step to the main thread.
 */
class ProgressRunnable implements Runnable {
    private final DownloadRunnable runnable;
    private final long total;
    private final long progress;

    ProgressRunnable(DownloadRunnable runnable, long total, long progress) {
        this.runnable = runnable;
        this.total = total;
        this.progress = progress;
    }

    @Override
    public void run() {
        DownloadRunnable.dispatchProgress(runnable, total, progress);
    }
}
