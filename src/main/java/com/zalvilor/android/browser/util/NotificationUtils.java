/*
 * Posts a notification whose text is the stored "search_bar_hot_word" preference (empty when
 * unset) and whose tap starts the app's launch activity. Both public methods go through notify and
 * differ only in the id and the ongoing flag: the ongoing one cannot be swiped away, while the
 * other cancels itself when tapped. On Android 8.0 and later the channel is created again on every
 * call before building, which is harmless for an existing channel id.
 */
package com.zalvilor.android.browser.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalvilor.android.browser.R;

/**
 * Notifications that offer the latest hot search word ("search_bar_hot_word"); a tap opens the
 * browser.
 */
public class NotificationUtils {

    /**
     * Posting another notification with id 1 through showNotification replaces the search bar
     * notification, because the manager keys notifications by id.
     */
    public static final int ID_SEARCH_BAR = 1;
    private static final String CHANNEL_ID = "browser_search";

    /** The ongoing search bar notification. */
    public static void showSearchBarNotification(Context context) {
        notify(context, ID_SEARCH_BAR, true);
    }

    /** A dismissable notification of the given type (its id). */
    public static void showNotification(Context context, int type) {
        notify(context, type, false);
    }

    private static void notify(Context context, int id, boolean ongoing) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The PendingIntent request code is the notification id, so each id gets its own
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes an existing one that has the same code.
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(SharedPreferencesUtils.getString("search_bar_hot_word", ""))
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, builder.build());
    }
}
