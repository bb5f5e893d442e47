package ad.sdk.internal;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * The application context of the SDK, set by its init; readers lock on this class.
 */
public final class AppContextHolder {
    public static Context context;

    /**
     * Hidden-bytes helper: hands back the text's own UTF-8 bytes.
     */
    public static byte[] decodeBytes(String encoded) {
        return encoded.getBytes(StandardCharsets.UTF_8);
    }
}
