package com.tendcloud.tenddata;

import android.content.Context;

/**
 * Stand-in for the TalkingData analytics SDK (an outside analytics service, not rebuilt here): it
 * keeps the channel it was started with and sends nothing.
 */
public class TalkingDataSDK {
    private static String channel;

    public static void init(Context context, String appId, String channel, String custom) {
        TalkingDataSDK.channel = channel;
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
    }

    public static String getChannel() {
        return channel;
    }
}
