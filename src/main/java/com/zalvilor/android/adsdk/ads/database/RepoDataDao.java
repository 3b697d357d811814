/*
 * Buffers report items in one SQLite table until they are uploaded. save splits an event's "data"
 * array into one row per item. getRepoJson reads a batch of rows after a given id and wraps it in
 * the base report JSON. delete removes an id range once that batch is done. A caller pages with
 * the returned "lastId" and then deletes the range from the old lastId, exclusive, to the new one,
 * inclusive. The three data methods synchronize on the single instance.
 */
package com.zalvilor.android.adsdk.ads.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvilor.android.adsdk.ads.internal.report.ReportEvent;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores report events until they are uploaded: one row per event item of the "data" array.
 */
public class RepoDataDao extends SQLiteOpenHelper {
    private static final String TABLE = "report";
    /**
     * Built with the application context, so the one instance does not hold an activity.
     */
    private static RepoDataDao instance;

    private RepoDataDao(Context context) {
        // The database is at version 1, and onUpgrade does nothing.
        super(context, "hawk_report.db", null, 1);
    }

    public static synchronized RepoDataDao getInstance(Context context) {
        if (instance == null) {
            instance = new RepoDataDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses them, so id ranges passed to delete stay
        // meaningful.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void save(Context context, ReportEvent event) {
        // An event whose params have no "data" array stores nothing.
        JSONArray items = event.getParams(context).optJSONArray("data");
        if (items == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // Items are inserted in array order, so their ids follow that order.
        for (int i = 0; i < items.length(); i++) {
            ContentValues values = new ContentValues();
            values.put("data", items.optJSONObject(i).toString());
            db.insert(TABLE, null, values);
        }
    }

    /**
     * Up to limit stored items after lastId, as the base report JSON with the items in "data" and
     * the id of the last one in "lastId"; null when nothing is stored after lastId.
     */
    public synchronized JSONObject getRepoJson(Context context, long lastId, int limit) {
        JSONArray data = new JSONArray();
        long last = lastId;
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "data"}, "id > ?",
                new String[]{String.valueOf(lastId)}, null, null, "id ASC", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                // Tracks the highest id read; e.g. lastId 10 and limit 3 with rows 11, 12 and 15
                // gives lastId 15.
                last = cursor.getLong(0);
                data.put(new JSONObject(cursor.getString(1)));
            }
            // Returns null when no row follows lastId, which tells the caller there is nothing to
            // send.
            if (data.length() == 0) {
                return null;
            }
            JSONObject json = Tools.getRepoBaseJson(context);
            json.put("data", data);
            json.put("lastId", last);
            return json;
        } catch (Exception e) {
            // One row that fails to parse discards the whole batch, and the method returns null.
            L.e(e);
            return null;
        } finally {
            cursor.close();
        }
    }

    /** Deletes the items with fromId < id <= toId. */
    public synchronized void delete(long fromId, long toId) {
        // The lower bound is exclusive; e.g. delete(10, 15) removes ids 11 through 15.
        getWritableDatabase().delete(TABLE, "id > ? AND id <= ?",
                new String[]{String.valueOf(fromId), String.valueOf(toId)});
    }
}
