/*
 * Process-wide switch; volatile so a write on one thread is seen by the others.
 */
package ad.sdk.internal;

public class ReportFlags {
    public static volatile boolean enabled = false;
}
