/*
 * Sends widget events to listeners through a static, process-wide set of receiver instances.
 * registerReceiver adds this instance to the set and unregisterReceiver removes it, while the
 * listener is a separate slot on each instance. A notification reaches a listener only when its
 * receiver is in the set and its listener is non-null, so both registrations are needed. Each
 * notify call invokes the listeners synchronously on the sender's thread.
 */
package com.cyratra.android.globalNotifications;

import android.content.Context;

import com.cyratra.android.TaboolaWidget;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Receives the notifications every widget sends (content received or failed, item clicked, size
 * changed) while it is registered, and hands them to its listener.
 */
public class GlobalNotificationReceiver {

    /**
     * Copy-on-write lets a listener add or remove receivers while a notification loop runs; each
     * loop sees the set as it stood when the loop began. Adding the same receiver twice keeps a
     * single entry, so that receiver is notified once.
     */
    private static final Set<GlobalNotificationReceiver> registered = new CopyOnWriteArraySet<>();
    private OnGlobalNotificationsListener listener;

    public interface OnGlobalNotificationsListener {
        void taboolaDidReceiveAd(TaboolaWidget taboolaWidget);

        void taboolaViewResized(TaboolaWidget taboolaWidget, int height);

        void taboolaItemDidClick(TaboolaWidget taboolaWidget);

        void taboolaDidFailAd(TaboolaWidget taboolaWidget, String reason);
    }

    public void registerNotificationsListener(OnGlobalNotificationsListener listener) {
        this.listener = listener;
    }

    /**
     * The receiver stays in the set and simply forwards nothing until a new listener is set.
     */
    public void unregisterNotificationsListener() {
        listener = null;
    }

    public void registerReceiver(Context context) {
        registered.add(this);
    }

    public void unregisterReceiver(Context context) {
        registered.remove(this);
    }

    /** Sent by a widget; reaches the listeners of all registered receivers. */
    public static void notifyDidReceiveAd(TaboolaWidget widget) {
        // Listeners are called in the order their receivers were added.
        for (GlobalNotificationReceiver r : registered) if (r.listener != null) r.listener.taboolaDidReceiveAd(widget);
    }

    public static void notifyDidFailAd(TaboolaWidget widget, String reason) {
        for (GlobalNotificationReceiver r : registered) if (r.listener != null) r.listener.taboolaDidFailAd(widget, reason);
    }

    public static void notifyItemDidClick(TaboolaWidget widget) {
        for (GlobalNotificationReceiver r : registered) if (r.listener != null) r.listener.taboolaItemDidClick(widget);
    }

    public static void notifyViewResized(TaboolaWidget widget, int height) {
        for (GlobalNotificationReceiver r : registered) if (r.listener != null) r.listener.taboolaViewResized(widget, height);
    }
}
