package info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.webkit.WebSettings;

/**
 * Facts about this app and device.
 */
public final class AppInfoUtils {
    private AppInfoUtils() {
    }

    /**
     * The WebView's user agent, or the HTTP agent of the runtime when no WebView is available.
     */
    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            return System.getProperty("http.agent", "");
        }
    }

    /**
     * The app's info when it came preinstalled on the system image, else null.
     */
    public static ApplicationInfo getPreinstallInfo(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? info : null;
    }
}
