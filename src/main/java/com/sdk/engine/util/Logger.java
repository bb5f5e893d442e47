/*
 * A thin wrapper over android.util.Log.e, with or without a Throwable, so engine errors log at
 * error level.
 */
package com.sdk.engine.util;

import android.util.Log;

/**
 * The engine's error log.
 */
public final class Logger {
    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
