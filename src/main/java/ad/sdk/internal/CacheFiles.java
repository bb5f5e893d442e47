package ad.sdk.internal;

import android.content.Context;

import java.io.File;

/**
 * The SDK's crash files, one per crash, in a folder of the app's cache.
 */
public final class CacheFiles {
    public static String getCacheDirPath(Context context) {
        return new File(context.getCacheDir(), "lck_crash").getAbsolutePath();
    }

    public static File createCacheFile(Context context, String name) {
        return new File(getCacheDirPath(context), name + "_" + System.currentTimeMillis() + ".log");
    }
}
