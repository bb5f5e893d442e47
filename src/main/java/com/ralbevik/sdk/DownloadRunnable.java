/*
 * Downloads one task's URL on a worker thread into "<fileName>.temp", then renames it to fileName.
 * This way a half-written file never sits under the final name. Progress, success and failure
 * reach the task's listener by being posted through JsonRequest.mainHandler rather than called
 * from this thread. A response that is not 200 fails with an IOException "not 200", and any thrown
 * exception also goes to onFailure.
 */
package com.ralbevik.sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadRunnable implements Runnable {
    final DownloadTask task;

    DownloadRunnable(DownloadTask task) {
        this.task = task;
    }

    /**
     * Static entry point that forwards to the private reportProgress of the given runnable.
     */
    public static void dispatchProgress(DownloadRunnable runnable, long total, long progress) {
        runnable.reportProgress(total, progress);
    }

    private void reportProgress(long total, long progress) {
        task.listener.onProgress(task, total, progress);
    }
    private void notifySuccess() {
        task.listener.onComplete(task, task.dir, task.fileName);
    }
    private void notifyHttpError() {
        task.listener.onFailure(task, new IOException("not 200"));
    }
    private void notifyException(Exception e) {
        task.listener.onFailure(task, e);
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(task.url).openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            // getContentLength gives -1 when the server sends no length.
            long totalBytes = conn.getContentLength();
            long readBytes = 0;
            String tempFileName = task.fileName + ".temp";
            File tempFile = new File(task.dir, tempFileName);
            // A temp file left by an earlier attempt is deleted here; FileOutputStream then
            // recreates it empty.
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            } else {
                tempFile.delete();
            }
            fos = new FileOutputStream(tempFile);
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                is = conn.getInputStream();
                byte[] buffer = new byte[2048];
                int numRead;

                while ((numRead = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, numRead);
                    readBytes += numRead;
                    // Posts one progress update per chunk of up to 2048 bytes. readBytes is the
                    // running total, so the last update equals the full size.
                    JsonRequest.mainHandler.post(new ProgressRunnable(this, totalBytes, readBytes));
                }
                is.close();
                fos.close();
                File file = new File(task.dir, task.fileName);
                // Any old final file is deleted first so that renameTo can take its name.
                if (file.exists()) {
                    file.delete();
                }
                tempFile.renameTo(file);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                JsonRequest.mainHandler.post(() -> notifySuccess());
            } else {
                JsonRequest.mainHandler.post(() -> notifyHttpError());
            }
        } catch (Exception e) {
            e.printStackTrace();
            JsonRequest.mainHandler.post(() -> notifyException(e));
        } finally {
            // Closing again after the good path's close does nothing.
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
