package com.sdk.engine.report.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Facts of the app: its package name as key, its version name, and the channel of the manifest's
 * app.build.channel. isAvailable reads them; the getters without a context answer what it read.
 */
public final class AppInfo {
    private static String appVersion;
    private static String appChannel;

    public static boolean isAvailable(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            appVersion = pm.getPackageInfo(context.getPackageName(), 0).versionName;
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appChannel = info.metaData == null ? null : info.metaData.getString("app.build.channel");
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppKey(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getAppChannel() {
        return appChannel;
    }
}
