package com.ralsadex.faext;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase Analytics bridge of the consent SDK: events and user properties go to the app's
 * FirebaseAnalytics instance.
 */
public class FAStats {

    /**
     * Application context, kept by the consent SDK when it is initialised.
     */
    static Context context;

    public static void logEvent(String name, Bundle params) {
        FirebaseAnalytics.getInstance(context).logEvent(name, params);
    }

    public static void setUserProperty(String name, String value) {
        FirebaseAnalytics.getInstance(context).setUserProperty(name, value);
    }
}
