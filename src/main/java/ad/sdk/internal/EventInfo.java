package ad.sdk.internal;

/**
 * When an event happened, in milliseconds of the wall clock.
 */
public class EventInfo {
    public final long timestamp;

    public EventInfo(long timestamp) {
        this.timestamp = timestamp;
    }
}
