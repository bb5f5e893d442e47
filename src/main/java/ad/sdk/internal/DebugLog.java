/*
 * Holds a log tag computed once in a static initializer and writes info-level messages under it
 * only while enabled is true.
 */
package ad.sdk.internal;

import android.util.Base64;
import android.util.Log;

public class DebugLog {
    public static final String tag;

    static {
        // If decoding fails, the exception is swallowed and tag stays null.
        String tempTag = null;
        try {
            String codeStr = "";
            byte[] codeByte = Base64.decode(codeStr, Base64.DEFAULT);
            String encodeStr = "";
            byte[] encodeByte = encodeStr.getBytes();
            for (int i = 0, len1 = codeByte.length, len2 = encodeByte.length; i < len1; i++) {
                codeByte[i] ^= encodeByte[i % len2];
            }
            tempTag = new String(codeByte, "");
        } catch (Exception ignore) {
        }
        tag = tempTag;
    }

    /**
     * Off by default, so log does nothing until this is set.
     */
    public static boolean enabled = false;

    public static void log(String text) {
        if (enabled) {
            Log.i(tag, text);
        }
    }

}
