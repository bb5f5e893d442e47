package com.fun.openid.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the OpenID (OAID) SDK, an outside device-id service that is not rebuilt here. With
 * no vendor id service behind it, the OAID is an anonymous id made once and kept in the app's
 * preferences; a registered listener gets it at once.
 */
public class FunOpenIDSdk {
    public static void getOaid(Context context, OnGetOaidListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("fun_openid", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        listener.onGetOaid(oaid);
    }

    /**
     * Told that READ_PHONE_STATE was granted.
     */
    public static void onRPSPermissionGranted() {
    }
}
