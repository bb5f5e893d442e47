/*
 * Holds what one download needs: the URL, the target folder and file name, and the listener that
 * DownloadRunnable calls back. start hands the task to JsonRequest.executor. The bound view is
 * held weakly, so a button can be rebound to a task that is already running.
 */
package com.ralbevik.sdk;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class DownloadTask {
    String url;
    String dir;
    String fileName;
    DownloadListener listener;
    private WeakReference<View> viewRef;

    public DownloadTask(@NonNull String url, @NonNull String dir, @NonNull String fileName, @NonNull DownloadListener listener) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
        this.listener = listener;
    }

    /**
     * Replaces any earlier view; the latest bind gets the progress updates.
     */
    public void bindView(View view) {
        viewRef = new WeakReference<>(view);
    }

    @Nullable
    public View getView() {
        //弱引用，方便GC回收，View销毁后自动清空了
        return viewRef != null ? viewRef.get() : null;
    }

    public String getUrl() {
        return url;
    }

    public void start() {
        //提交到线程池执行
        JsonRequest.executor.execute(new DownloadRunnable(this));
    }

    public interface DownloadListener {
        void onFailure(DownloadTask task, Exception error);

        void onComplete(DownloadTask task, String dir, String filename);

        void onProgress(DownloadTask task, long total, long progress);
    }
}
