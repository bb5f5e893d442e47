package tracking;

import com.fun.report.sdk.ReportManager;

import env.AppEnv;
import util.Logger;

/**
 * Reports each shown ad, by its ad network, to the report SDK.
 */
public class AdTracker {
    private static final AdTracker INSTANCE = new AdTracker();

    public static AdTracker getInstance() {
        return INSTANCE;
    }

    public void trackShow(AppEnv env, String ads, String source, String adu) {
        Logger.log("AdTracker show " + env + " ads:" + ads + " source:" + source + " adu:" + adu);
        ReportManager.getInstance().report("ad_show_" + source);
    }
}
