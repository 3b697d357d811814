/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): a token made on the
 * device, one per sender id and scope, kept in the app's preferences.
 */
package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token of the default app's sender; throws IllegalStateException before initializeApp. */
    public String getToken() {
        try {
            return getToken(FirebaseApp.getInstance().getOptions().getGcmSenderId(), "FCM");
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized String getToken(String senderId, String scope) throws IOException {
        if (senderId == null || senderId.isEmpty()) {
            throw new IOException("MISSING_SENDER");
        }
        SharedPreferences prefs = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.firebase.iid", 0);
        String key = senderId + "|" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":" + senderId;
            prefs.edit().putString(key, token).apply();
        }
        return token;
    }
}
