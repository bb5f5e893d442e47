/*
 * Wraps the SDK's private preferences file "lucky_coin_sdk". Each getInstance call builds a new
 * wrapper, but Android hands back one SharedPreferences object per file name, so all wrappers see
 * the same data.
 */
package ad.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.lucky.coin.sdk.CoinSdk;

/** The SDK's own preferences file. */
public class AppPrefs {
    public final SharedPreferences prefs;

    private AppPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static AppPrefs getInstance() {
        return new AppPrefs(CoinSdk.getInstance().getContext().getSharedPreferences("lucky_coin_sdk", Context.MODE_PRIVATE));
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        prefs.edit().putString(key, value).apply();
    }
}
