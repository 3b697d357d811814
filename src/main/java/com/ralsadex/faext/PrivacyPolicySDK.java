/*
 * A singleton that opens the privacy policy and service terms pages in WebActivity and passes
 * consent changes on to registered listeners. FAExt.setConsent calls the package-private
 * notifyConsent. init has to run before FAStats is used, since it is the only place shown that
 * sets FAStats' context. The two show methods get their URLs from NetworkManager, giving a page
 * name and a language code.
 */
package com.ralsadex.faext;

import android.content.Context;
import android.content.Intent;

import com.ralsadex.mibc.library.R;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.view.WebActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Entry of the privacy SDK: shows the privacy policy and service terms pages, and tells the
 * registered listeners when the user's consent (FAExt) changes.
 */
public class PrivacyPolicySDK {

    public interface OnUserDataPermissionsChangeListener {
        void onConsentChanged(boolean agreed);
    }

    private static final PrivacyPolicySDK INSTANCE = new PrivacyPolicySDK();

    /**
     * Listeners are never removed and duplicates are kept, so a listener added twice is called
     * twice for each change.
     */
    private final List<OnUserDataPermissionsChangeListener> listeners = new ArrayList<>();

    public static PrivacyPolicySDK getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context for the analytics bridge. */
    public void init(Context context) {
        FAStats.context = context.getApplicationContext();
    }

    public synchronized void addListener(OnUserDataPermissionsChangeListener listener) {
        listeners.add(listener);
    }

    synchronized void notifyConsent(boolean agreed) {
        for (OnUserDataPermissionsChangeListener listener : listeners) {
            listener.onConsentChanged(agreed);
        }
    }

    public void showPrivacyPolicy(Context context, String localeCode) {
        show(context, context.getString(R.string.privacy_policy_title),
                NetworkManager.getInstance().agreementUrl(context, "privacy", localeCode));
    }

    public void showServiceTerms(Context context) {
        show(context, context.getString(R.string.service_terms_title),
                NetworkManager.getInstance().agreementUrl(context, "terms", Locale.getDefault().getLanguage()));
    }

    private void show(Context context, String title, String url) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context,
        // start the page.
        context.startActivity(new Intent(context, WebActivity.class).putExtra("title", title).putExtra("url", url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
