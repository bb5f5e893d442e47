/*
 * Queues analytics events in the report_event SQLite table and uploads them in batches from one
 * background thread. report posts the insert and re-arms a delayed flush on the same handler, so a
 * burst of events collapses into one upload. flush reads every stored row, sends the rows as a
 * JSON array, deletes exactly the sent ids on success and schedules another flush; on error it
 * retries later. lastRequestTime is shared between flush and the request callbacks so that a
 * second upload does not start while one is in flight.
 */
package ad.sdk.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lucky.coin.sdk.CoinSdk;

import error.ApiError;
import com.ralbevik.sdk.JsonRequest;
import com.ralbevik.sdk.JsonRequest.JsonCallback;

public class ReportManager {

    /**
     * Start time in ms of the upload in flight; 0 means none, and both callbacks reset it.
     */
    public static long lastRequestTime;
    /**
     * Created lazily by getHandler; every post goes through it, so inserts and flushes run in
     * order on one thread.
     */
    public static Handler workerHandler;
    /**
     * One shared instance, so removeCallbacks can cancel a flush that is already scheduled.
     */
    public static final Runnable flushTask = ReportManager::flush;

    /**
     * Synchronized so that concurrent first calls start a single HandlerThread.
     */
    public static synchronized Handler getHandler() {
        if (workerHandler == null) {
            HandlerThread handlerThread = new HandlerThread("lucky_coin_report");
            handlerThread.start();
            workerHandler = new Handler(handlerThread.getLooper());
        }
        return workerHandler;
    }

    public static void report(@NonNull final String key, @Nullable final Map<String, Object> extraEvents) {
        // The insert is posted before the flush is re-armed, and the flush is delayed, so the
        // looper's FIFO order puts the new row in the table before flush reads it.
        getHandler().post(() -> save(key, extraEvents));
        // Cancelling and then reposting debounces: reports at 0 s and 1.5 s give a single flush at
        // 3.5 s.
        getHandler().removeCallbacks(flushTask);
        getHandler().postDelayed(flushTask, 2000L);
    }

    /**
     * Runs on the worker thread; the row gets the key, the current time, and the extras as JSON
     * object text.
     */
    public static void save(String key, Map extraEvents) {
        if (CoinSdk.getInstance().isDebugMode()) {
            Log.e("CoinReport", "CoinReport report save, key: " + key + " , extra:" + extraEvents);
        }

        EventDatabase eventDb = EventDatabase.getInstance(CoinSdk.getInstance().getContext());
        long timestamp = System.currentTimeMillis();

        SQLiteDatabase database = eventDb.getDatabase();
        try {
            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("event_key", key);
            values.put("event_timestamp", timestamp);
            // Null extras are stored as an empty JSON object, so every row has extra text.
            if (extraEvents == null) {
                extraEvents = new HashMap<>();
            }
            JSONObject jsonObject = new JSONObject(extraEvents);
            values.put("event_extra_events", jsonObject.toString());
            database.insert("report_event", null, values);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // On an insert failure setTransactionSuccessful is skipped, so the insert rolls back
            // and the event is dropped after the trace is printed.
            database.endTransaction();
        }

    }

    public static void flush() {
        if (CoinSdk.getInstance().isDebugMode()) {
            Log.e("CoinReport", "CoinReport report start");
        }
        // Skip while a request started less than 15s ago is still pending
        if (lastRequestTime > 0L && Math.abs(System.currentTimeMillis() - lastRequestTime) < 15000L) {
            if (CoinSdk.getInstance().isDebugMode()) {
                Log.e("CoinReport", "CoinReport report is requesting, will pending");
            }
            return;
        }
        EventDatabase eventDb = EventDatabase.getInstance(CoinSdk.getInstance().getContext());
        List<ReportEvent> events = new ArrayList<>();
        // The table is read whole, with no limit or order, so one upload carries every stored
        // event.
        try (Cursor cursor = eventDb.getDatabase().query("report_event", null, null, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex(""));
                    String key = cursor.getString(cursor.getColumnIndex("event_key"));
                    long timestamp = cursor.getLong(cursor.getColumnIndex("event_timestamp"));
                    String extraJson = cursor.getString(cursor.getColumnIndex("event_extra_events"));
                    Map<String, Object> extras = null;
                    // Empty extra text leaves extras null; malformed text throws into the catch
                    // below and ends the read.
                    if (!TextUtils.isEmpty(extraJson)) {
                        JSONObject extraObject = new JSONObject(extraJson);
                        extras = new HashMap<>();
                        Iterator<String> names = extraObject.keys();
                        while (names.hasNext()) {
                            String name = names.next();
                            extras.put(name, extraObject.opt(name));
                        }
                    }
                    events.add(new ReportEvent(id, key, timestamp, extras));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // events read before the failure are still reported
        }
        if (events.isEmpty()) {
            if (CoinSdk.getInstance().isDebugMode()) {
                Log.e("CoinReport", "CoinReport report data is empty, ignore");
            }
            return;
        }
        final String url = ReportUrl.build("");
        final List<Long> idList = new ArrayList<>();
        final List<Map<String, Object>> reportEvents = new ArrayList<>();
        for (ReportEvent reportEvent : events) {
            String key = reportEvent.key;
            long timestamp = reportEvent.timestamp;
            Map<String, Object> extras = reportEvent.extraEvents;

            // Each event becomes a flat map with key and timestamp put first and extras after, so
            // an extra named key replaces the event key.
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("key", key);
            eventMap.put("", timestamp);
            if (extras != null) {
                eventMap.putAll(extras);
            }

            reportEvents.add(eventMap);
            // idList follows reportEvents in order and lets onSuccess delete only the rows that
            // were sent; rows inserted during the upload stay for the next flush.
            idList.add(reportEvent.id);
        }
        final JSONArray jsonArray = new JSONArray(reportEvents);
        final JsonRequest reportRequest = new JsonRequest(url, jsonArray, new JsonCallback() {
            @Override
            public void onSuccess(@NonNull Object data) {
                // Delete the events that were sent
                EventDatabase eventDb = EventDatabase.getInstance(CoinSdk.getInstance().getContext());
                SQLiteDatabase database = eventDb.getDatabase();
                try {
                    database.beginTransaction();
                    for (Long id : idList) {
                        database.delete("report_event", "", new String[]{String.valueOf(id)});
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
                // The guard is cleared before re-arming so the follow-up flush can run; once the
                // table is drained, that flush returns at the empty check.
                lastRequestTime = 0L;
                if (CoinSdk.getInstance().isDebugMode()) {
                    Log.i("CoinReport", "CoinReport report successful");
                }
                getHandler().removeCallbacks(flushTask);
                getHandler().postDelayed(flushTask, 1000L);
            }

            @Override
            public void onError(ApiError error) {
                // The rows stay stored, so the retry 10 s later resends them together with
                // anything added since.
                lastRequestTime = 0L;
                if (CoinSdk.getInstance().isDebugMode()) {
                    Log.i("CoinReport", "CoinReport report onError, retry after 10s");
                }
                getHandler().postDelayed(flushTask, 10000L);
            }
        });
        // Set before execute, so a flush triggered while the request runs sees the guard.
        lastRequestTime = System.currentTimeMillis();
        reportRequest.execute();
    }
}
