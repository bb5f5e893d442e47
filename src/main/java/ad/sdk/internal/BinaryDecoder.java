package ad.sdk.internal;

/**
 * Hidden-string helper of a device-id service: decodeText hands back what it is given.
 */
public final class BinaryDecoder {
    public static int flag;

    public static String decodeText(String encoded, int key) {
        return encoded;
    }
}
