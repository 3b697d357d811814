/*
 * Builds and posts one notification whose tap broadcasts to NotificationReceiver, with the action
 * string as extra "action". The action's hashCode is both the PendingIntent request code and the
 * notification id. Posting the same action again therefore replaces the earlier notification and
 * updates its intent instead of adding a second one.
 */
package com.ralsadex.clean.plugin.notification.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.ralsadex.clean.plugin.notification.NotificationReceiver;

/**
 * Posts the SDK's notifications. A tap sends the action to NotificationReceiver as extra "action".
 */
public class NotificationUtils {
    public static final String CHANNEL_ID = "clean_plugin";

    public static void showNotification(Context context, int iconRes, int largeIconRes, String message, String action) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, NotificationReceiver.class).putExtra("action", action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, action.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a channel is required; creating it again with the same id on each
            // call does not add a second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(iconRes)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconRes))
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(action.hashCode(), builder.build());
    }
}
