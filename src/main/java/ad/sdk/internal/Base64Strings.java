package ad.sdk.internal;

/**
 * Hidden log tag of the crash-report setup: empty, and never marked ready.
 */
public final class Base64Strings {
    public static boolean ready;
    public static String decoded = "";
}
