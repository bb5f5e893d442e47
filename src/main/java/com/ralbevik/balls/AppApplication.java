/*
 * Application subclass that publishes itself through a static field, reports itself as not
 * debuggable, and starts TalkingData analytics with an app ID from resources and the channel given
 * by GameRewardManager.
 */
package com.ralbevik.balls;

import com.ralbevik.sdk.BaseApplication;
import com.ralbevik.sdk.GameRewardManager;
import com.tendcloud.tenddata.TalkingDataSDK;

public class AppApplication extends BaseApplication {

    public static AppApplication instance;

    @Override
    public boolean isDebuggable() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

    }

    @Override
    public void initAnalytics() {
        super.initAnalytics();
        TalkingDataSDK.init(this, getString(R.string.td_sdk_id), GameRewardManager.getInstance().getChannel(),"");
        TalkingDataSDK.setReportUncaughtExceptions(true);

    }
}
