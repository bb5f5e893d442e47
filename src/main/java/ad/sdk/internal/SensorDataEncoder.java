package ad.sdk.internal;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Puts the sensor payload in the form the captcha page takes: Base64 of its UTF-8 bytes, on one
 * line.
 */
public final class SensorDataEncoder {
    public static String encode(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
