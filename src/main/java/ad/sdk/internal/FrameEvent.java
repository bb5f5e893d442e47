package ad.sdk.internal;

/**
 * A page or frame event waiting in FrameEventCollector's queues.
 */
public class FrameEvent {
    public final String module;
    public final int priority;
    public final EventInfo info;

    public FrameEvent(String module, int priority, EventInfo info) {
        this.module = module;
        this.priority = priority;
        this.info = info;
    }
}
