/*
 * Sorts slow-frame reports from FrameMonitor into two queues that keep the newest three events
 * each: priority 2 and 3 go to priorityQueue, all others to eventQueue. The lifecycle callbacks
 * start frame tracking with code 997 when an activity resumes and stop it when that activity
 * pauses. flushPendingEvents moves events from pendingEvents into the same queues. All of this
 * state is static and shared.
 */
package ad.sdk.internal;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 上报管理类
 * 负责收集页面事件并将其放入上报队列。
 */
public class FrameEventCollector {
    public static Context appContext;

    // 普通事件队列
    public static EventQueue<FrameEvent> eventQueue = new EventQueue<>(3);

    // 需要优先处理的事件
    public static EventQueue<FrameEvent> priorityQueue = new EventQueue<>(3);

    // 待发送事件列表
    public static List<FrameEvent> pendingEvents = new CopyOnWriteArrayList<>();

    // 上次事件的时间戳
    public static long lastEventTime = 0L;

    // 最小上报间隔
    public static long minInterval = 1000L;

    /**
     * 事件上报回调
     */
    public static final ReportCallback reportCallback = new ReportCallback() {
        @Override
        public void report(String moduleName, int eventCode, int priority, EventInfo extraInfo) {
            EventQueue<FrameEvent> queue;

            // Gap between this event's time and the previous report call; a null extraInfo counts
            // as exactly minInterval, so it passes. Example: lastEventTime 10000 and timestamp
            // 10400 give 400 < 1000, so the event is dropped. The first report compares against 0
            // and is kept.
            long diffTime = extraInfo != null ? Math.abs(extraInfo.timestamp - lastEventTime) : minInterval;
            // 更新时间戳
            lastEventTime = System.currentTimeMillis();
            if (diffTime < minInterval) {
                return;
            }

            if (priority == 2 || priority == 3) {
                queue = priorityQueue;
                // Each offer locks its queue because ArrayDeque is not thread-safe.
                synchronized (queue) {
                    queue.offer(new FrameEvent(moduleName, priority, extraInfo));
                }
            } else {
                queue = eventQueue;
                synchronized (queue) {
                    queue.offer(new FrameEvent(moduleName, priority, extraInfo));
                }
            }
        }
    };

    /**
     * 页面切换事件回调
     */
    public static final LifecycleCallbacks lifecycleCallbacks =
            new LifecycleCallbacks() {
                @Override
                public void onActivityPaused(Activity activity) {
                    FrameMonitor monitor = FrameMonitor.getInstance();
                    activity.getApplicationContext();
                    // stopTracking acts only when this class name is the page being tracked.
                    monitor.stopTracking(activity.getClass().getName());
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // FrameMonitor has one instance, so each resume replaces the tracked page.
                    FrameMonitor
                            .getInstance()
                            .startTracking(appContext, activity.getClass().getName(), 997, reportCallback);
                }
            };

    /**
     * 刷新待发送的事件
     */
    public static void flushPendingEvents() {
        if (pendingEvents.size() == 0) {
            return;
        }

        // The CopyOnWriteArrayList iterator walks a snapshot, so removing entries inside the loop
        // neither throws nor skips any.
        for (FrameEvent reportEvent : pendingEvents) {
            int priority = reportEvent.priority;
            EventQueue<FrameEvent> queue;
            if (priority == 2 || priority == 3) {
                queue = priorityQueue;
                synchronized (queue) {
                    queue.items.size();
                    queue.offer(reportEvent);
                    queue.items.size();
                }
            } else {
                queue = eventQueue;
                // 普通事件仅在队列为空时加入
                if (queue.items.size() == 0) {
                    synchronized (queue) {
                        queue.offer(reportEvent);
                    }
                }
            }
            // Every event is removed whether or not it was queued, so a normal event found while
            // eventQueue holds anything is discarded.
            pendingEvents.remove(reportEvent);
        }
    }
}
