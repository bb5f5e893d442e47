package ad.sdk.internal;

import java.util.ArrayDeque;

/**
 * A queue that keeps the newest events up to its capacity; offering to a full queue drops the
 * oldest.
 */
public class EventQueue<T> {
    public final ArrayDeque<T> items = new ArrayDeque<>();
    private final int capacity;

    public EventQueue(int capacity) {
        this.capacity = capacity;
    }

    public void offer(T item) {
        if (items.size() >= capacity) {
            items.poll();
        }
        items.offer(item);
    }
}
