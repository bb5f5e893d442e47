package report;

/**
 * Result of the report SDK's start.
 */
public interface ReportCallback {
    void onResult(String type);

    void onFinish();
}
