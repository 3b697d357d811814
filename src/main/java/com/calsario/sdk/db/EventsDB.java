/*
 * Keeps serialized events in one SQLite table, each row carrying its time and a size figure,
 * behind a single process-wide helper. Every public operation opens the connection through a
 * shared reference count and closes it in finally, so overlapping callers share one connection
 * that closes only when the last of them finishes. insertEvent reports the table's running size
 * total, queryEvents returns rows oldest first up to a size budget with the last time it returned,
 * and deleteEventsBefore removes rows up to such a time.
 */
package com.calsario.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.calsario.sdk.StatisticsSdk;
import com.calsario.sdk.model.EventBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库操作类
 */
public class EventsDB extends SQLiteOpenHelper {
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * reference to a helper that is not fully constructed.
     */
    private static volatile EventsDB instance;

    private static final String DB_NAME = "EventsDB.db";
    private static final int DB_VERSION = 4;

    private final String tableName = "events";
    private final String idColumn = "_id";
    private final String eventColumn = "_event";
    private final String eventTimeColumn = "_event_time";
    /**
     * Holds String.length() of the event text, a character count, which the total in insertEvent
     * and the budget in queryEvents treat as the row's size; a 120-character JSON string counts as
     * 120.
     */
    private final String eventBytesColumn = "_event_bytes";
    private final String eventTimeIndexName = "event_time_index";

    private SQLiteDatabase database;
    private AtomicInteger openCount = new AtomicInteger();


    private final String createTableSql = "CREATE TABLE IF NOT EXISTS " +
            tableName + "(" +
            idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            eventColumn + " TEXT NOT NULL," +
            "check(" + eventColumn + " <> '')" +
            ");";

    private final String createTableWithTimeSql = "CREATE TABLE IF NOT EXISTS " +
            tableName + "(" +
            idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            eventColumn + " TEXT NOT NULL," +
            eventTimeColumn + " INTEGER," +// 时间列可以为空，兼容之前版本
            "check(" + eventColumn + " <> '')" +
            ");";

    /**
     * Schema used by onCreate; the check rejects an empty event string, so db.insert returns -1
     * for one and insertEvent reports failure.
     */
    private final String createTableWithBytesSql = "CREATE TABLE IF NOT EXISTS " +
            tableName + "(" +
            idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            eventColumn + " TEXT NOT NULL," +
            eventTimeColumn + " INTEGER," + // 时间列可以为空，兼容之前版本
            eventBytesColumn + " INTEGER," + // byte列可以为空，兼容之前版本
            "check(" + eventColumn + " <> '')" +
            ");";
    /**
     * Serves the time filter and ordering in queryEvents and the time-bounded delete.
     */
    private final String createTimeIndexSql = "CREATE INDEX " + eventTimeIndexName + " ON " +
            tableName + "(" + eventTimeColumn + ");";

    public EventsDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        db.execSQL(createTableWithBytesSql);
        db.execSQL(createTimeIndexSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps run in sequence from the old version. From version 1, all three apply: the time
        // column is added with the upgrade moment fixed in as every old row's time, then the
        // index, then the size column defaulting to 200. The version-3 step then finds the column
        // and skips.
        if (oldVersion <= 1) {
            db.execSQL("ALTER TABLE events ADD COLUMN _event_time INTEGER DEFAULT " + System.currentTimeMillis());
            db.execSQL(createTimeIndexSql);
        }
        if (oldVersion <= 2) {
            db.execSQL("ALTER TABLE events ADD COLUMN _event_bytes INTEGER DEFAULT 200");
        }
        if (oldVersion <= 3) {
            // Covers a version-3 table that lacks the size column; adding a column that already
            // exists would throw and abort the upgrade.
            if (!columnExists(db, tableName, eventBytesColumn)) {
                db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN _event_bytes INTEGER DEFAULT 200");
            }
        }
    }

    //用于检查表中是否存在特定列
    public static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            // 使用 PRAGMA table_info() 查询表结构
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            int nameColumnIndex = cursor.getColumnIndexOrThrow("name");

            // 遍历所有列，检查是否存在目标列名
            while (cursor.moveToNext()) {
                String name = cursor.getString(nameColumnIndex);
                if (name.equals(columnName)) {
                    return true; // 目标列已存在
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false; // 目标列不存在
    }


    /**
     * The first call captures StatisticsSdk.appContext, so that has to be set beforehand; the
     * inner null check keeps two racing threads from building two helpers.
     */
    public static EventsDB getInstance() {
        if (instance == null) {
            synchronized (EventsDB.class) {
                if (instance == null) {
                    instance = new EventsDB(StatisticsSdk.appContext);
                }
            }
        }
        return instance;
    }

    public EventBeansByAddWapper insertEvent(String eventString, long time) {
        boolean isInsertSuccess = true;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        long totalSizeByte = 0;
        try {
            db = openDatabase();
            ContentValues values = new ContentValues();
            values.put(eventColumn, eventString);
            values.put(eventTimeColumn, time);
            values.put(eventBytesColumn, eventString.length());
            // A rejected row only marks failure; the sum below still runs, so totalBytes reflects
            // the whole table even when this insert did not land.
            if (db.insert(tableName, null, values) == -1) {
                isInsertSuccess = false;
            }
            cursor = db.rawQuery("SELECT sum(" + eventBytesColumn + ") as bytes FROM " + tableName, null);
            if (cursor.moveToFirst()) {
                totalSizeByte = cursor.getLong(cursor.getColumnIndex("bytes"));
            }
        } catch (SQLException e) {
            e.printStackTrace();
            isInsertSuccess = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return new EventBeansByAddWapper(isInsertSuccess, totalSizeByte);
    }


    public EventBeansByGetWapper queryEvents(long byteSize, long startTime) {
        Cursor cursor = null;
        List<EventBean> eventBeans = new ArrayList<>();
        long endTime = 0L;
        // Strictly after startTime, so passing a previous lastEventTime resumes past the rows
        // already returned; rows sharing that time were all returned together.
        String sql = "SELECT * FROM " + tableName + " WHERE " + eventTimeColumn + " > " + startTime + " ORDER BY " + eventTimeColumn + " ASC";
        try {
            cursor = openDatabase().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                long totalMem = 0;
                // Example with byteSize 150 and rows of size 100 at times 1, 2 and 2: the first
                // leaves the total at 100 and is kept; the second brings it to 200 and sets
                // endTime 2; the third shares that time, giving three events and lastEventTime 2.
                do {
                    String event = cursor.getString(cursor.getColumnIndex(eventColumn));
                    totalMem += cursor.getLong(cursor.getColumnIndex(eventBytesColumn));
                    // Checked after adding this row's size, so a single row larger than byteSize
                    // is still returned, together with any rows sharing its time.
                    if (totalMem >= byteSize) {
                        eventBeans.add(new Gson().fromJson(event, EventBean.class));
                        endTime = cursor.getLong(cursor.getColumnIndex(eventTimeColumn));
                        // Rows with the same time are kept too, since later reads and deletes go by time.
                        while (cursor.moveToNext() && cursor.getLong(cursor.getColumnIndex(eventTimeColumn)) == endTime) {
                            eventBeans.add(new Gson().fromJson(cursor.getString(cursor.getColumnIndex(eventColumn)), EventBean.class));
                        }
                        break;
                    }
                    eventBeans.add(new Gson().fromJson(event, EventBean.class));
                    // Without this the loop would end through moveToNext with endTime still 0 when
                    // the budget is never reached.
                    if (cursor.isLast()) {
                        endTime = cursor.getLong(cursor.getColumnIndex(eventTimeColumn));
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A row that fails to parse ends the read; events parsed before it are still returned,
            // with endTime 0 unless it was already set.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return new EventBeansByGetWapper(eventBeans, endTime);
    }

    public void clearEvents() {
        try {
            SQLiteDatabase db = openDatabase();
            db.delete(tableName, null, null);
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
    }

    public void deleteEventsBefore(long time) {
        try {
            SQLiteDatabase db = openDatabase();
            // Inclusive bound: given a lastEventTime from queryEvents, this removes every row up
            // to and including that time, covering all rows that call returned.
            String whereClause = eventTimeColumn + " <=? ";
            String[] whereArgs = {Long.toString(time)};
            db.delete(tableName, whereClause, whereArgs);
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
    }

    public boolean isEmpty() {
        boolean isEmpty = false;
        String sql = "SELECT COUNT(*) FROM " + tableName;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                if (count <= 0) {
                    isEmpty = true;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return isEmpty;
    }

    public long getEventCount() {
        // Stays 0 if the query fails, so an error reads as no events, while a failure in isEmpty
        // reads as not empty.
        long count = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            cursor = db.rawQuery("SELECT count(*) as count FROM " + tableName, null);
            if (cursor.moveToFirst()) {
                count = cursor.getLong(cursor.getColumnIndex("count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return count;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Only the first of overlapping callers opens the connection; later ones get the same
        // object. Each call needs exactly one matching closeDatabase, as every method here makes
        // in finally.
        if (openCount.incrementAndGet() == 1) {
            database = getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // An unmatched close would take the count below zero, and the next open would then not
        // reach 1 and would return the closed connection.
        if (openCount.decrementAndGet() == 0 && database != null) {
            database.close();
        }
    }

    public static class EventBeansByAddWapper {
        public boolean success;
        public long totalBytes;

        public EventBeansByAddWapper(boolean success, long totalBytes) {
            this.success = success;
            this.totalBytes = totalBytes;
        }
    }

    public static class EventBeansByGetWapper {
        public List<EventBean> events;
        public long lastEventTime;

        public EventBeansByGetWapper() {
        }

        public EventBeansByGetWapper(List<EventBean> events, long lastEventTime) {
            this.events = events;
            this.lastEventTime = lastEventTime;
        }
    }
}
