/*
 * Uncaught-exception handler that saves the stack trace of matching crashes to a cache file and
 * then passes the exception on to the handler it wraps. A crash matches when CrashUtils captures
 * everything, or when CrashUtils.crashTag appears in the message or in any stack frame. The file
 * is written on the crashing thread before the previous handler runs, so the trace is on disk
 * before control passes on.
 */
package ad.sdk.internal;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        boolean isCrash = false;
        // Capture-all mode skips the tag checks; otherwise the message is checked first, and the
        // frames only when the message lacks the tag.
        if (CrashUtils.isCaptureAll()) {
            isCrash = true;
        } else {
            String message = ex.getMessage();
            String crashTag = CrashUtils.crashTag;
            if (!TextUtils.isEmpty(message) && message.contains(crashTag)) {
                isCrash = true;
            } else {
                for (StackTraceElement stack : ex.getStackTrace()) {
                    // Frames are matched by their printed form, which holds the class, method and
                    // file together, so a tag inside a package name also matches.
                    if (stack != null && stack.toString().contains(crashTag)) {
                        isCrash = true;
                        break;
                    }
                }
            }
        }
        if (isCrash) {
            Context context = AppContextHolder.context;
            String cacheDirPath = CacheFiles.getCacheDirPath(context);
            File cacheDir = new File(cacheDirPath);
            // The directory is created first because the cache file is made inside it; if it is
            // missing, the write below fails.
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            try {
                File cacheFile = CacheFiles.createCacheFile(context, CrashUtils.crashTag);
                FileWriter fileWriter = new FileWriter(cacheFile);
                BufferedWriter buffer = new BufferedWriter(fileWriter);
                PrintWriter printer = new PrintWriter(buffer);
                ex.printStackTrace(printer);
                printer.flush();
                printer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Without a previous handler the exception stops here, after the optional write.
        if (this.previousHandler != null) {
            this.previousHandler.uncaughtException(t, ex);
        }
    }
}
