/*
 * Holds strings produced at class load by two decoders: one reads hex pairs and undoes a chained
 * XOR, the other Base64-decodes and XORs with a repeating key. Static fields and static blocks run
 * in source order, so the calls in the static blocks run between the field initialisers. Either
 * decoder returns null on any exception, so a field may be null.
 */
package ad.sdk.internal;

import android.util.Base64;

public class ReportConstants {

    public static final String constantA = decodeBase64Xor("");
    public static final String constantB = decodeBase64Xor("");

    static {
        decodeBase64Xor("");
        decodeBase64Xor("");
    }

    public static final String constantC = decodeHexXor("", 0x0F);
    public static final String constantD = decodeBase64Xor("");

    static {
        decodeHexXor("", 39);
    }

    public static final String constantE = decodeBase64Xor("");
    public static final String constantF = decodeBase64Xor("");
    public static final String appIdKey = decodeBase64Xor("");
    public static final String constantH = decodeHexXor("", 0x06);
    public static final String constantI = decodeHexXor("", 0x5C);
    public static final String constantJ = decodeHexXor("", 0x4F);
    public static final String constantK = decodeBase64Xor("");

    static {
        decodeBase64Xor("");
    }

    public static final String constantL = decodeBase64Xor("");
    public static final String constantM = decodeBase64Xor("");
    public static final String constantN = decodeBase64Xor("");
    /**
     * Shares constantL's value instead of decoding again.
     */
    public static final String constantO = constantL;
    public static final String constantP = decodeBase64Xor("");
    public static final String constantQ = decodeBase64Xor("");

    /**
     * Reads two characters per byte, so an odd trailing character is ignored.
     */
    public static String decodeHexXor(String encoded, int key) {
        try {
            int len = encoded.length() / 2;
            char[] chars = encoded.toCharArray();
            byte[] data = new byte[len];
            for (int i = 0; i < len; i++) {
                int hi = "".indexOf(chars[i * 2]) << 4;
                int lo = "".indexOf(chars[i * 2 + 1]);
                data[i] = (byte) (hi | lo);
            }
            // With key 0x0F, k = 0x6F; input bytes 0x10, 0x20 give a first byte of 0x10 ^ 0x65 =
            // 0x75 and a second of 0x75 ^ 0x20 ^ 0x6F = 0x3A.
            byte k = (byte) (0x60 ^ key);
            data[0] ^= 0x65;
            // prev starts as the adjusted first byte and then follows the undecoded input bytes,
            // which is why tmp is saved before data[i] is overwritten.
            byte prev = data[0];
            for (int i = 1; i < len; i++) {
                byte tmp = data[i];
                data[i] = (byte) (prev ^ data[i] ^ k);
                prev = tmp;
            }
            return new String(data, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64 decode failures also land in the catch and return null, and unlike decodeHexXor
     * nothing is printed.
     */
    public static String decodeBase64Xor(String encoded) {
        try {
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            int dataLen = data.length;
            byte[] keyBytes = "".getBytes();
            int keyLen = keyBytes.length;
            for (int i = 0; i < dataLen; i++) {
                // The key repeats cyclically by index modulo its length.
                data[i] ^= keyBytes[i % keyLen];
            }
            return new String(data, "");
        } catch (Exception e) {
            return null;
        }
    }
}
