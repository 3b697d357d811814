package com.ralsadex.faext;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralsadex.mibc.library.R;

import java.util.Locale;

/**
 * The user's consent to data collection: kept in the default preferences, asked for by
 * TransprentDialogActivity, and passed on to Firebase Analytics and PrivacyPolicySDK's listener.
 */
public class FAExt {

    static final String KEY_CONSENT = "KEY_CONSENT";
    static final String KEY_REFUSE_TIMES = "KEY_REFUSE_TIMES";
    /** After this many refusals in a row the dialog is not shown again. */
    static final int MAX_REFUSE_TIMES = 3;

    public static SpannableStringBuilder getConsentMessage(Context context) {
        return new SpannableStringBuilder(context.getString(R.string.dialog_consent_message));
    }

    /** Stores the answer, counts a refusal, and tells analytics and the privacy listener. */
    public static void setConsent(Context context, boolean agreed) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit().putBoolean(KEY_CONSENT, agreed);
        if (!agreed) {
            editor.putInt(KEY_REFUSE_TIMES, prefs.getInt(KEY_REFUSE_TIMES, 0) + 1);
        }
        editor.apply();
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(agreed);
        PrivacyPolicySDK.getInstance().notifyConsent(agreed);
    }

    public static void logEvent(String name) {
        FAStats.logEvent(name, null);
    }

    public static void openLearnMore(Context context) {
        PrivacyPolicySDK.getInstance().showPrivacyPolicy(context, Locale.getDefault().getLanguage());
    }

    /**
     * Runs once a day (date change): asks for consent again while it is not given and fewer than
     * MAX_REFUSE_TIMES refusals were counted.
     */
    public static void requestConsentIfNeeded(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.getBoolean(KEY_CONSENT, false) && prefs.getInt(KEY_REFUSE_TIMES, 0) < MAX_REFUSE_TIMES) {
            context.startActivity(new Intent(context, TransprentDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
