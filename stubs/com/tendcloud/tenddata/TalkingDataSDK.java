package com.tendcloud.tenddata;

import android.content.Context;

/**
 * Stand-in for the TalkingData analytics SDK (an outside analytics service, not rebuilt here): it
 * keeps the app id and channel it was started with and whether uncaught exceptions are reported,
 * and sends nothing.
 */
public class TalkingDataSDK {
    private static String appId;
    private static String channel;
    private static boolean reportUncaughtExceptions;

    public static void init(Context context, String appId, String channel, String custom) {
        TalkingDataSDK.appId = appId;
        TalkingDataSDK.channel = channel;
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
        reportUncaughtExceptions = enabled;
    }

    public static String getChannel() {
        return channel;
    }
}
