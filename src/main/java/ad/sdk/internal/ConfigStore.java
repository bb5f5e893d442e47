package ad.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store of the SDK's token flow, in a preferences file of its own.
 */
public class ConfigStore {
    private static final String FILE = "lck_config";

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /**
     * Writes at once when commit is set, else in the background.
     */
    public void putString(Context context, String key, String value, boolean commit) {
        SharedPreferences.Editor editor = prefs(context).edit().putString(key, value);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
