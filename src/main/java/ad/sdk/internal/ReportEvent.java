/*
 * Holds one stored report event: its row id, key, timestamp and map of extra values, all final;
 * the map is kept as given, not copied.
 */
package ad.sdk.internal;

import java.util.Map;

/**
 * One row of report_event.
 */
public class ReportEvent {
    public final long id;
    public final String key;
    public final long timestamp;
    public final Map<String, Object> extraEvents;

    public ReportEvent(long id, String key, long timestamp, Map<String, Object> extraEvents) {
        this.id = id;
        this.key = key;
        this.timestamp = timestamp;
        this.extraEvents = extraEvents;
    }
}
