/*
 * Holds a zero default; loading the class also runs one decodeBytes call and discards its result.
 */
package ad.sdk.internal;

public final class ReportDefaults {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        new String(AppContextHolder.decodeBytes(""));
    }
}
