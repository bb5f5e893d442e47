package common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;

/**
 * Click and clipboard helpers.
 */
public final class CommonUtils {
    private static final long FAST_CLICK_MILLIS = 500;
    private static long lastClickTime = 0;

    private CommonUtils() {
    }

    /**
     * True for a click within 500 ms of the previous one, which callers then ignore.
     */
    public static boolean isFastClick(View view) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_MILLIS;
        lastClickTime = now;
        return fast;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
