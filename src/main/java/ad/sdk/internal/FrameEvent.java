package ad.sdk.internal;

/**
 * A page or frame event waiting in FrameEventCollector's queues; type is its priority.
 */
public class FrameEvent {
    public final String module;
    public final int type;
    public final EventInfo info;

    public FrameEvent(String module, int priority, EventInfo info) {
        this.module = module;
        this.type = priority;
        this.info = info;
    }
}
