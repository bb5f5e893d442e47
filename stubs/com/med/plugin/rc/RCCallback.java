package com.med.plugin.rc;

/**
 * Stand-in for the risk-control plugin's callback (an outside service, not rebuilt here).
 */
public interface RCCallback {
    void onEnable();

    void onWarnCtr(String provider, String strategy);

    void onForbiddenCtr(String provider, String strategy);
}
