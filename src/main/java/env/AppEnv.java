/*
 * Captures the package name, version name and channel once in an immutable value. from reads the
 * package manager and GameRewardManager's channel, and toString joins the three with slashes.
 */
package env;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ralbevik.sdk.GameRewardManager;

/**
 * The app's package, version and channel at one moment.
 */
public class AppEnv {
    public final String packageName;
    public final String versionName;
    public final String channel;

    private AppEnv(String packageName, String versionName, String channel) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.channel = channel;
    }

    public static AppEnv from(Context context) {
        // If the package lookup fails, version stays "", and toString then gives a value like
        // pkg//channel.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new AppEnv(context.getPackageName(), version, GameRewardManager.getInstance().getChannel());
    }

    @Override
    public String toString() {
        return packageName + "/" + versionName + "/" + channel;
    }
}
