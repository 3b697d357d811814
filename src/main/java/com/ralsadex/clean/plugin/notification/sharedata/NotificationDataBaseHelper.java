/*
 * Opens the SQLite file DATABASE_NAME at version 1 and creates the account table the first time
 * the database is created.
 */
package com.ralsadex.clean.plugin.notification.sharedata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotificationDataBaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "clean_plugln.db";
    private static final int DATABASE_VERSION = 1;

    public NotificationDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(NotificationTable.CREATE_ACCOUNT_TABLE_SQL);
    }

    /**
     * There are no upgrade steps, so raising DATABASE_VERSION leaves the existing account table as
     * it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
