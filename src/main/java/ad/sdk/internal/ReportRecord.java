package ad.sdk.internal;

/**
 * A record that a BaseCallback is handed; it carries nothing that its callers read.
 */
public class ReportRecord {
}
