/*
 * Turns one push message into a system notification, unless the user turned notifications off,
 * then logs a "show" status to analytics. The title and body are rendered as HTML through
 * CustomTagHandler. A broadcast PendingIntent carries the whole Message to
 * PushInternalBroadcastReceiver, which handles the click.
 */
package com.ralsadex.mibc.library.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.ralsadex.mibc.library.R;
import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.receiver.PushInternalBroadcastReceiver;
import com.ralsadex.mibc.library.stat.Stats;

/**
 * Shows a push message as a notification; its click goes to PushInternalBroadcastReceiver, which
 * carries out the message's action.
 */
public class FCMHelper {

    private static final String CHANNEL_ID = "push";

    public static void handleMessage(Context context, Message message) {
        // The flag defaults to true, so notifications are shown until it is explicitly stored as
        // false.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(TclPusher.ISSHOWNOTIFICATION, true)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; on older versions NotificationCompat ignores the
        // channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent click = new Intent(context, PushInternalBroadcastReceiver.class)
                .setAction(PushInternalBroadcastReceiver.ACTION_CLICK_FROM_NOTIFICATION)
                .putExtra(PushInternalBroadcastReceiver.EXTRA_MESSAGE, message);
        // message.id is both the request code and the notification id. Messages with different ids
        // keep separate notifications and click intents. A repeated id replaces the earlier
        // notification and, through FLAG_UPDATE_CURRENT, its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, message.id, click, PendingIntent.FLAG_UPDATE_CURRENT);
        CustomTagHandler tagHandler = new CustomTagHandler(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(Html.fromHtml(message.title == null ? "" : message.title, null, tagHandler))
                .setContentText(Html.fromHtml(message.body == null ? "" : message.body, null, tagHandler))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(message.id, builder.build());
        // The analytics code is always 0 for a shown notification.
        Stats.logPushStatus(context, message.id, "show", 0);
    }
}
