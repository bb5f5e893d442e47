package analytics;

import android.app.Application;

import com.fun.report.sdk.ReportManager;

/**
 * Starts the app's analytics once the SDKs are up.
 */
public class AnalyticsManager {
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    private boolean started;

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call counts; it reports that analytics started.
     */
    public void init(Application application) {
        if (started) {
            return;
        }
        started = true;
        ReportManager.getInstance().report("analytics_init");
    }
}
