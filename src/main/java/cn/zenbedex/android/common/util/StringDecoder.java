package cn.zenbedex.android.common.util;

/**
 * Hidden-string helper of the device-id connectors: decode hands back what it is given.
 */
public final class StringDecoder {
    public static String decode(String encoded) {
        return encoded;
    }
}
