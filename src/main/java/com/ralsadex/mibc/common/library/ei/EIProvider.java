package com.ralsadex.mibc.common.library.ei;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * This app's store of the shared ids (EI, UUID) at content://&lt;package&gt;.EIProvider/account3:
 * a query with the key as its only selection argument gives the row (_key, _value); an insert
 * of _key and _value stores one.
 */
public class EIProvider extends ContentProvider {

    private SharedPreferences store() {
        return getContext().getSharedPreferences("ei_accounts", 0);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_key", "_value"});
        String value = selectionArgs == null || selectionArgs.length == 0 ? null : store().getString(selectionArgs[0], null);
        if (value != null) {
            cursor.addRow(new Object[]{selectionArgs[0], value});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        store().edit().putString(values.getAsString("_key"), values.getAsString("_value")).apply();
        return uri;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
