package ad.sdk.internal;

/**
 * Names of the SDK's cache files.
 */
public final class CacheNames {
    public static String filePrefix = "device";
}
