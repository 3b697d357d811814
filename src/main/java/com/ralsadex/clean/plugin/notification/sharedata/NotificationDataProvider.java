/*
 * Exposes the account key/value table as a content provider whose authority is the package name
 * plus AUTHORITY_SUFFIX. Each call turns its URI into a table and an optional row selection
 * through SqlArguments. query then validates the URI with URI_MATCHER, while insert, delete and
 * update validate the table name with checkTable. Reads go through dbHelper's readable database
 * and writes through its writable one.
 */
package com.ralsadex.clean.plugin.notification.sharedata;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class NotificationDataProvider extends ContentProvider {
    public static final String AUTHORITY_SUFFIX = ".NotificationDataProvider";
    private static final int ACCOUNT_MATCH_CODE = 1;
    /**
     * This is static but only filled in onCreate, because the authority depends on the package
     * name from getContext. query relies on onCreate having run first.
     */
    private static UriMatcher URI_MATCHER;
    /**
     * Gives the query builder the key and value columns, each under its own name.
     */
    private static final HashMap<String, String> PROJECTION_MAP;
    static {
        PROJECTION_MAP = new HashMap<>();
        PROJECTION_MAP.put(NotificationTable.KEY_COLUMN, NotificationTable.KEY_COLUMN);
        PROJECTION_MAP.put(NotificationTable.VALUE_COLUMN, NotificationTable.VALUE_COLUMN);
    }

    private NotificationDataBaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(getContext().getPackageName() + AUTHORITY_SUFFIX, NotificationTable.ACCOUNT_TABLE, ACCOUNT_MATCH_CODE);
        dbHelper = new NotificationDataBaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(args.table);
        qb.setStrict(true);
        // Only the one-segment path "account" is registered here. A row URI such as account/7 is
        // therefore rejected by query, although SqlArguments accepts it.
        switch (URI_MATCHER.match(uri)) {
            case ACCOUNT_MATCH_CODE:
                qb.setProjectionMap(PROJECTION_MAP);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The caller's selection and arguments are passed through as given, not the ones
        // SqlArguments built.
        Cursor result = qb.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the URI on the cursor so that observers of that URI are told about changes.
        result.setNotificationUri(getContext().getContentResolver(), uri);
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SqlArguments args = new SqlArguments(uri);
        checkTable(uri, args);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final long rowId = db.insert(args.table, null, values);
        // SQLiteDatabase.insert returns -1 on failure. That case, and a row id of 0, return null
        // instead of a row URI.
        if (rowId <= 0) {
            return null;
        }
        // For example, row 12 inserted through .../account returns .../account/12.
        uri = ContentUris.withAppendedId(uri, rowId);
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        checkTable(uri, args);
        // For account/7 this deletes with " _id =? " and the argument "7". For plain account it
        // uses the caller's selection, and a null selection deletes every row.
        return dbHelper.getWritableDatabase().delete(args.table, args.selection, args.selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        checkTable(uri, args);
        return dbHelper.getWritableDatabase().update(args.table, values, args.selection, args.selectionArgs);
    }

    private static void checkTable(Uri uri, SqlArguments args) {
        if (!NotificationTable.ACCOUNT_TABLE.equals(args.table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Splits a content URI into table and selection. One path segment names the table and keeps
     * the caller's where clause. Two segments name the table and a row id, and then any non-empty
     * where clause is refused.
     */
    public static class SqlArguments {

        public final String table;
        public final String selection;
        public final String[] selectionArgs;

        public SqlArguments(Uri url, String where, String[] selectionArgs) {
            if (url.getPathSegments().size() == 1) {
                this.table = url.getPathSegments().get(0);
                this.selection = where;
                this.selectionArgs = selectionArgs;
            } else if (url.getPathSegments().size() != 2) {
                throw new IllegalArgumentException("Invalid URI: " + url);
            } else if (!TextUtils.isEmpty(where)) {
                throw new UnsupportedOperationException("WHERE clause not supported: " + url);
            } else {
                this.table = url.getPathSegments().get(0);
                this.selection = " _id =? ";
                this.selectionArgs = new String[]{String.valueOf(ContentUris.parseId(url))};
            }
        }

        /**
         * insert uses this form, so only a one-segment URI without a selection is accepted.
         */
        public SqlArguments(Uri url) {
            if (url.getPathSegments().size() == 1) {
                this.table = url.getPathSegments().get(0);
                this.selection = null;
                this.selectionArgs = null;
                return;
            }
            throw new IllegalArgumentException("Invalid URI: " + url);
        }
    }
}
