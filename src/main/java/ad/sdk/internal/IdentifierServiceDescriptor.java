package ad.sdk.internal;

/**
 * Hidden interface descriptor of a device-id service: decode hands back what it is given.
 */
public final class IdentifierServiceDescriptor {
    public static int seed;

    public static String decode(String encoded, int key) {
        return encoded;
    }
}
