package com.zalvilor.android.browser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The bookmarks: rows (title, url, thumbnail) of a table served by BookmarkProvider at
 * getBookmarksUri, added and removed from the menu's bookmark item.
 */
public class BookmarkUtils {

    public static Uri getBookmarksUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".bookmarks/bookmarks");
    }

    public static boolean isBookmarked(Context context, String url) {
        Cursor c = context.getContentResolver().query(getBookmarksUri(context), null, "url=?", new String[]{url}, null);
        // A null cursor counts as not bookmarked; the match is on the exact url string.
        boolean found = c != null && c.getCount() > 0;
        if (c != null) {
            c.close();
        }
        return found;
    }

    public static void addBookmark(Context context, String title, String url, byte[] thumbnail) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("thumbnail", thumbnail);
        context.getContentResolver().insert(getBookmarksUri(context), values);
    }

    public static void removeBookmark(Context context, String url) {
        // Deletes every row whose url matches, so duplicates go together.
        context.getContentResolver().delete(getBookmarksUri(context), "url=?", new String[]{url});
    }

    /** Serves the one bookmarks table of bookmarks.db. */
    public static class BookmarkProvider extends ContentProvider {

        private SQLiteOpenHelper helper;

        @Override
        public boolean onCreate() {
            // The database file is opened on the first getReadableDatabase or getWritableDatabase
            // call, not here.
            helper = new SQLiteOpenHelper(getContext(), "bookmarks.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY, title TEXT, url TEXT, thumbnail BLOB)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Without a sort order, rows come highest _id first.
            return helper.getReadableDatabase().query("bookmarks", projection, selection, selectionArgs, null, null,
                    sortOrder != null ? sortOrder : "_id DESC");
        }

        @Override
        public String getType(Uri uri) {
            return "vnd.android.cursor.dir/bookmark";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the request uri; a failed insert returns -1, which is
            // appended the same way.
            return Uri.withAppendedPath(uri, String.valueOf(helper.getWritableDatabase().insert("bookmarks", null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return helper.getWritableDatabase().delete("bookmarks", selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return helper.getWritableDatabase().update("bookmarks", values, selection, selectionArgs);
        }
    }
}
