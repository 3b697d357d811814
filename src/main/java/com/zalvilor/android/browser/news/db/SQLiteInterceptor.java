/*
 * Hooks that BizSQLiteHelper calls on the same database handle just before and just after it runs
 * its create or upgrade scripts.
 */
package com.zalvilor.android.browser.news.db;

import android.database.sqlite.SQLiteDatabase;

public interface SQLiteInterceptor {
    public void beforeCreate(SQLiteDatabase db);

    public void beforeUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void afterCreate(SQLiteDatabase db);

    public void afterUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
