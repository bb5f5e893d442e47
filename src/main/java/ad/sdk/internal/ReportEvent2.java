package ad.sdk.internal;

/**
 * A page or frame event waiting in ReportManager2's queues; type is its priority.
 */
public class ReportEvent2 {
    public final String module;
    public final int type;
    public final EventInfo info;

    public ReportEvent2(String module, int priority, EventInfo info) {
        this.module = module;
        this.type = priority;
        this.info = info;
    }
}
