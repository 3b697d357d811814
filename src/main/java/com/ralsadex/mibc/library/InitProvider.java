/*
 * Starts the push library from a content provider. The platform creates providers during process
 * start, before Application.onCreate, so the library initializes without changes to the
 * Application class. The data methods only return null or zero, so the provider serves purely as a
 * startup hook.
 */
package com.ralsadex.mibc.library;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.ralsadex.mibc.library.utils.PLog;

/**
 * 初始化Push Library
 * <br>目前给出的文档不允许修改Application,自行添加下列代码到manifest中即可
 * <provider android:name="com.ralsadex.mibc.library.InitProvider"
 * android:authorities="${applicationId}.push.init.provider"
 * android:exported="false"/>
 */
public class InitProvider extends ContentProvider {

    private static final String TAG = "InitProvider";

    public InitProvider() {
        super();
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
    }


    @Override
    public boolean onCreate() {
        PLog.i(TAG, "start init push sdk");
        // getContext() is usable here because attachInfo has already run; init returns early in
        // processes that ContextUtils reports as child processes.
        TclPusher.init(getContext());
        return false;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
