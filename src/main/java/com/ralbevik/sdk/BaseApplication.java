package com.ralbevik.sdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import util.Logger;

/**
 * Application base of the reward layer. It hands the context to GameRewardManager and, when the
 * user consented on an earlier launch, starts the SDKs and analytics; on a first launch the
 * consent dialog starts them.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug = isDebuggable();
        GameRewardManager manager = GameRewardManager.getInstance();
        manager.setContext(this);
        if (manager.isPrivacyAccepted(this)) {
            manager.init(this);
            initAnalytics();
        }
    }

    public boolean isDebuggable() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Subclasses start their analytics SDKs here.
     */
    public void initAnalytics() {
    }
}
