package com.fun.openid.sdk;

/**
 * Stand-in for the OpenID SDK's listener (an outside device-id service): receives the OAID.
 */
public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
