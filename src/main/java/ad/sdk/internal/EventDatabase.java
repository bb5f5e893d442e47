/*
 * Opens one shared SQLite file, lucky_coin_report.db, at schema version 1 and creates the
 * report_event table on first use.
 */
package ad.sdk.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SQLite store of ReportManager's events that wait to be reported: table report_event.
 */
public class EventDatabase extends SQLiteOpenHelper {
    private static EventDatabase instance;

    private EventDatabase(Context context) {
        super(context, "lucky_coin_report.db", null, 1);
    }

    /**
     * Synchronized so two threads never build two helpers; only the application context is kept,
     * which outlives any activity.
     */
    public static synchronized EventDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new EventDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        // May create or open the file on disk, so it belongs off the main thread.
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses the ids of deleted rows, so ids rise in the order rows are
        // inserted.
        db.execSQL("CREATE TABLE report_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_key TEXT,"
                + " event_timestamp INTEGER, event_extra_events TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
