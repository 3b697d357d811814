/*
 * SQLite store for pending LogData batches, one row per batch, holding its Gson JSON in the log
 * column under an autoincrement _id. A one-permit semaphore serializes access: the two database
 * getters take the permit and close releases it. For that reason each public method opens the
 * database, does its work and calls close in finally. The single instance comes from getInstance.
 */
package com.ralsalia.statistics.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public final class LogDB extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "log.db";

    private static LogDB mInstance;

    private Semaphore mSemaphore;
    private Gson gson;

    private LogDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // With one permit, a second thread asking for the database blocks until the first calls
        // close.
        mSemaphore = new Semaphore(1);
        gson = new GsonBuilder().create();
    }

    public static synchronized LogDB getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LogDB(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(LogSql.TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database;

        try {
            mSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        database = super.getWritableDatabase();
        return database;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase database;

        try {
            mSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        database = super.getReadableDatabase();
        return database;
    }

    @Override
    public void close() {
        // The permit is released only after the helper has closed, so the next caller reopens the
        // database.
        super.close();
        mSemaphore.release();
    }

    /**
     * Returns the row id as a string. If feedback.id matches a row, that row is updated; otherwise
     * a new row is inserted, the largest _id is read back and also written into feedback.id. Any
     * exception yields "".
     */
    public String saveOrUpdate(LogData feedback) {
        SQLiteDatabase db = null;
        String id = "";
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(LogSql.LOG, gson.toJson(feedback));
            if (!TextUtils.isEmpty(feedback.id)) {
                //update
                Cursor cursor = db.query(LogSql.TABLE_NAME, null, LogSql.ID+" = ? ", new String[]{feedback.id},null, null, null);
                // A non-empty id with no matching row, such as one deleted meanwhile, falls
                // through and is inserted as a new row.
                if (cursor.getCount() >= 1) {
                    db.update(LogSql.TABLE_NAME, values, LogSql.ID + " = ?", new String[]{feedback.id + ""});
                    cursor.close();
                    id = feedback.id;
                    return id;
                }
                cursor.close();
            }

            //insert
            db.insert(LogSql.TABLE_NAME, null, values);

            // AUTOINCREMENT gives each new row a key above every earlier one, so max(_id) is taken
            // as the new row's id; after rows 1 to 4 it reads 5.
            Cursor cursor = db.rawQuery("select max(" + LogSql.ID + ") from " + LogSql.TABLE_NAME, null);
            if (cursor.moveToFirst()) id = cursor.getInt(0)+"";
            cursor.close();
            feedback.id = id;

        } catch (Exception ex) {
            id = "";
        } finally {
            close();
        }
        return id;
    }


    /**
     * Removes the row whose _id equals feedback.id; errors are swallowed and close still releases
     * the permit.
     */
    public void delete(LogData feedback) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.delete(LogSql.TABLE_NAME, LogSql.ID + " = ? ", new String[]{feedback.id});
        } catch (Exception ex) {

        } finally {
            close();
        }
    }

    /**
     * Loads every stored batch and restores each id from _id, since the JSON omits it. Returns an
     * empty list when the table is empty or an error occurs.
     */
    public ArrayList<LogData> query() {
        ArrayList<LogData> datas = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            Cursor cursor = db.query(LogSql.TABLE_NAME, null, null, null, null,null, null);
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) cursor.close();
                return datas;
            }
            try {
                while (cursor.moveToNext()) {
                    String s = cursor.getString(cursor.getColumnIndex(LogSql.LOG));
                    LogData data = gson.fromJson(s, LogData.class);
                    data.id = "" + cursor.getInt(cursor.getColumnIndex(LogSql.ID));
                    datas.add(data);
                }
            } catch (Throwable th) {
                th.printStackTrace();
                // If any row fails to parse, the whole table is cleared, while the rows parsed
                // before the failure are still returned.
                db.delete(LogSql.TABLE_NAME, null, null);
            }
            cursor.close();
        } catch (Exception ex) {

        } finally {
            close();
        }

        return datas;
    }


    public static class LogSql {
        public static final String TABLE_NAME = "event_log";
        public static final String ID = "_id";
        public static final String LOG = "log";
        public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME + "(" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                LOG + " text" +
                ")";
    }

}
