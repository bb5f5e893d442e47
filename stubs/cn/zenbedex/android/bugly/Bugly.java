package cn.zenbedex.android.bugly;

import android.content.Context;

/**
 * Stand-in for the crash-reporting SDK, an outside service that is not rebuilt here: it keeps the
 * upload host, app key and SDK name it was given and uploads nothing.
 */
public class Bugly {
    private static String customHost;
    private static String appKey;
    private static String sdkName;

    public static void setCustomHost(String host) {
        customHost = host;
    }

    public static void initWithNative(Context context, String key, String name) {
        appKey = key;
        sdkName = name;
    }
}
