package ad.sdk.internal;

/**
 * Takes an event of a module (a page); priority 2 and 3 are urgent.
 */
public interface ReportCallback {
    void report(String module, int code, int priority, EventInfo info);
}
