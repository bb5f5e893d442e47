/*
 * Reads and writes typed values in a private SharedPreferences file. Each factory makes a new
 * wrapper, but Android hands back the same SharedPreferences object for a file name within the
 * process, so wrappers share values. Writes go through apply, which updates memory at once and
 * saves to disk in the background.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences wrapper. getDefault, getInstance and of all open the one app file, so a key
 * written through one is read and removed through the others.
 */
public class PreferenceStore {
    private static final String DEFAULT_FILE = "app_prefs";

    private final SharedPreferences prefs;

    private PreferenceStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PreferenceStore getDefault(Context context) {
        return getNamed(context, DEFAULT_FILE);
    }

    public static PreferenceStore getInstance(Context context) {
        return getDefault(context);
    }

    public static PreferenceStore of(Context context) {
        return getDefault(context);
    }

    /**
     * Any other name opens a separate file that the default-file stores do not see.
     */
    public static PreferenceStore getNamed(Context context, String name) {
        return new PreferenceStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * An absent key gives "", so a stored empty string and a missing key look alike.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Reading a key stored under another type throws ClassCastException from SharedPreferences.
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public int getIntOrDefault(String key, int defValue) {
        return getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Unlike the other types, long has no form without a default.
     */
    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
