package util;

import android.util.Log;

/**
 * Log helper of the app and its reward layer.
 */
public final class Logger {
    private static final String TAG = "GameReward";

    /**
     * Debug mode of the SDKs. BaseApplication sets it from isDebuggable() at start.
     */
    public static boolean debug = false;

    private Logger() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
