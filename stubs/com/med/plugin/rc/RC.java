package com.med.plugin.rc;

/**
 * Stand-in for the risk-control plugin, an outside service that is not rebuilt here. With no risk
 * server behind it, nothing is warned about or forbidden: a registered callback is told that the
 * plugin is enabled.
 */
public class RC {
    /**
     * Takes the callback (the plugin's entry point keeps its one-letter name).
     */
    public static void d(RCCallback rcCallback) {
        rcCallback.onEnable();
    }
}
