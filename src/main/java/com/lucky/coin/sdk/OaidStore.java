/*
 * Caches the OAID in a static field backed by private shared preferences, so a save updates both
 * and later reads skip the preferences lookup.
 */
package com.lucky.coin.sdk;

import android.content.Context;

/** Keeps the device's OAID across launches. */
public class OaidStore {
    private static final String PREFS = "lucky_coin_sdk";
    private static String oaid;

    public static String getOaid() {
        // Loads once a context exists; with nothing stored the value becomes the empty string, and
        // without a context it stays null.
        if (oaid == null && CoinSdk.getInstance().getContext() != null) {
            oaid = CoinSdk.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("lck_oaid", "");
        }
        return oaid;
    }

    public static void saveOaid(Context context, String value) {
        oaid = value;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("lck_oaid", value).apply();
    }
}
