/*
 * Stores and restores two Firebase option fields, the application id and the sender id, in the
 * library's private preferences file. SyncFirebaseOptions writes them after a successful server
 * fetch and reads them back when a fetch fails.
 */
package com.ralsadex.mibc.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseOptions;
import com.ralsadex.mibc.library.TclPusher;

/**
 * The Firebase options last received from the push server, kept in the push library's
 * preferences.
 */
public class PushUtils {

    private static final String KEY_APP_ID = "FIREBASE_OPTIONS_APP_ID";
    private static final String KEY_SENDER_ID = "FIREBASE_OPTIONS_SENDER_ID";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(TclPusher.SPF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void serializeOptions(Context context, FirebaseOptions options) {
        // apply writes asynchronously, and a null sender id removes its key instead of storing
        // null.
        prefs(context).edit().putString(KEY_APP_ID, options.getApplicationId())
                .putString(KEY_SENDER_ID, options.getGcmSenderId()).apply();
    }

    /** Null when none were stored. */
    public static FirebaseOptions deserializeOptions(Context context) {
        SharedPreferences prefs = prefs(context);
        String appId = prefs.getString(KEY_APP_ID, null);
        // Only the app id decides whether options exist; a missing sender id is passed to the
        // builder as null.
        if (appId == null) {
            return null;
        }
        return new FirebaseOptions.Builder().setApplicationId(appId)
                .setGcmSenderId(prefs.getString(KEY_SENDER_ID, null)).build();
    }
}
