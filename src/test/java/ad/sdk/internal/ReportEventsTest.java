/*
 * Tests the event pipeline that the SDK's init starts with debug on. ReportManager stores events
 * in the report_event table and flushes them from its own looper; FrameEventCollector watches the
 * frames of resumed pages and queues events. setUp clears the static state these classes keep
 * between tests before init: the worker handler, the last request and event times, and both
 * queues. So each test starts with empty queues. Robolectric's paused loopers let each test step
 * the worker and main loopers and their clocks by hand.
 */
package ad.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;

import com.lucky.coin.sdk.CoinSdk;

import gameserver.GameServer;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The batched event report and the page and frame events, started by the SDK's init. */
@RunWith(RobolectricTestRunner.class)
public class ReportEventsTest {
    private Application app;

    @Before
    public void setUp() {
        GameServer.ensureStarted();
        GameServer.reset();
        app = RuntimeEnvironment.getApplication();
        // Cleared before init so no handler from an earlier test is reused.
        ReportManager.workerHandler = null;
        ReportManager.lastRequestTime = 0;
        FrameEventCollector.lastEventTime = 0;
        FrameEventCollector.priorityQueue.items.clear();
        FrameEventCollector.eventQueue.items.clear();
        CoinSdk.getInstance().init(app, new CoinSdk.Config.Builder().setAppId("test").setDebug(true).build());
    }

    /**
     * The event is stored in report_event and the flush runs 2 s later; it stops at reading the
     * rows, whose id column has a blank name (ReportManager:95), so nothing is posted yet.
     */
    @Test
    public void reportStoresTheEventAndTheFlushStopsAtTheBlankIdColumn() {
        ReportManager.report("report_test", Collections.singletonMap("unitId", "u1"));
        // Runs only what is due now: the insert runs, the flush scheduled 2 s later does not.
        shadowOf(ReportManager.getHandler().getLooper()).idle();
        assertEquals("{\"unitId\":\"u1\"}", storedExtras());

        // Moving the worker clock 2 s forward fires the flush.
        shadowOf(ReportManager.getHandler().getLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(ShadowLog.getLogsForTag("CoinReport").stream().anyMatch(log -> log.msg.endsWith("data is empty, ignore")));
        // lastRequestTime stays 0 and the server saw no report, so the flush stopped before any
        // request.
        assertEquals(0, ReportManager.lastRequestTime);
        assertEquals(0, GameServer.getReports());
        // The row survives the flush that stopped, so a later flush can still send it.
        assertEquals("{\"unitId\":\"u1\"}", storedExtras());
    }

    private String storedExtras() {
        try (Cursor cursor = EventDatabase.getInstance(app).getDatabase()
                .query("report_event", null, "event_key = ?", new String[]{"report_test"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The extras map is stored as its JSON text.
            return cursor.getString(cursor.getColumnIndex("event_extra_events"));
        }
    }

    /** A resumed page is watched frame by frame; a frozen frame goes to the priority queue. */
    @Test
    public void slowFramesOfTheResumedPageAreQueued() {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        // 100 ms of normal frames after resume queue nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, FrameEventCollector.priorityQueue.items.size() + FrameEventCollector.eventQueue.items.size());

        // Setting the wall clock 1 s past uptime makes the next frame look frozen, so it goes to
        // the priority queue under the page's class name.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, FrameEventCollector.priorityQueue.items.size());
        assertEquals(Activity.class.getName(), FrameEventCollector.priorityQueue.items.peek().module);

        // After pause the page is no longer watched, so the 3 s jump adds no event.
        page.pause();
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, FrameEventCollector.priorityQueue.items.size());
    }

    /** Events closer than the minimum interval are dropped; a full queue drops its oldest. */
    @Test
    public void reportCallbackThrottlesAndQueuesKeepTheNewest() {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 4; i++) {
            // Four events 2 s apart all pass the interval check; the queue holds three, so page0
            // is pushed out and page1 becomes oldest.
            FrameEventCollector.reportCallback.report("page" + i, 997, 1, new EventInfo(now + (i + 1) * 2000L));
        }
        // Its time lies before the last accepted event, so it is dropped as too close and does not
        // push out page1.
        FrameEventCollector.reportCallback.report("late", 997, 1, new EventInfo(now + 500L));
        assertEquals(3, FrameEventCollector.eventQueue.items.size());
        assertEquals("page1", FrameEventCollector.eventQueue.items.peek().module);
    }
}
