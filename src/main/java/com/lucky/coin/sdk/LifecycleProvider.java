package com.lucky.coin.sdk;

import java.util.HashMap;
import java.util.Map;

/** The app's install facts that every ad task report carries. */
public class LifecycleProvider {

    public static Map<String, Object> buildReportData() {
        CoinSdk sdk = CoinSdk.getInstance();
        Map<String, Object> data = new HashMap<>();
        data.put("channel", sdk.getConfig().channel);
        data.put("ua", sdk.getConfig().userAgent);
        data.put("preinstall", sdk.isPreinstalled());
        return data;
    }
}
