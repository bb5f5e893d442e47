package cn.zenbedex.android.bugly;

import android.content.Context;

/**
 * Stand-in for the crash-reporting SDK, an outside service that is not rebuilt here: it uploads
 * nothing.
 */
public class Bugly {
    public static void setCustomHost(String host) {
    }

    public static void initWithNative(Context context, String key, String name) {
    }
}
