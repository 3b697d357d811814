/*
 * Stand-in for Firebase (com.google.firebase.FirebaseApp): the default app, made from given options
 * or from the string resources google_app_id and gcm_defaultSenderId.
 */
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context context;
    private final FirebaseOptions options;

    private FirebaseApp(Context context, FirebaseOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options;
    }

    /** Null when the resources hold no google_app_id. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        String appId = string(context, "google_app_id");
        if (appId == null) {
            return null;
        }
        return initializeApp(context, new FirebaseOptions.Builder().setApplicationId(appId)
                .setGcmSenderId(string(context, "gcm_defaultSenderId")).build());
    }

    /**
     * Replaces any existing default app, whereas Firebase throws IllegalStateException when the
     * default app already exists.
     */
    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        defaultApp = new FirebaseApp(context, options);
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    public FirebaseOptions getOptions() {
        return options;
    }

    public Context getApplicationContext() {
        return context;
    }

    private static String string(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
