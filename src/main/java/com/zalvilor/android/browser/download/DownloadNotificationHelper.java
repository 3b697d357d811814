/*
 * Keeps one system notification per download task, keyed by the task key. showNotification builds
 * a progress notification with a custom layout and an action button, and onTaskRunning refreshes
 * its speed, sizes and progress. onTaskComplete swaps in a finished layout that opens the file,
 * and onTaskCancel removes the notification. The maps notificationIds, builders and views hold
 * per-key state, so later updates reuse the builder and RemoteViews made when the task was first
 * shown. Tapping the action button sends a package-scoped "click" broadcast, which a per-task
 * receiver turns into a pause or resume through Aria.
 */
package com.zalvilor.android.browser.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.RemoteViews;

import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.FileOpenUtils;
import com.zalvilor.android.browser.util.FileUtils;
import com.zalvilor.android.browser.util.SystemUtils;
import com.wcc.framework.notification.NotificationCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载通知
 */

public class DownloadNotificationHelper implements NotificationListener {


    private  Context context;
    /**
     * Task key to notification id. Ids start at 1, so 0 stands for none.
     */
    private Map<String, Integer> notificationIds = new HashMap<>();
    public static final String NOTIFICATION_ACTION = "notification_action";

    /**
     * Most recent builder and views made; later updates use the per-task copies kept in builders
     * and views.
     */
    private Notification.Builder builder ;
    RemoteViews remoteViews ;
    private NotificationManager notificationManager;
    private Map<String, Notification.Builder> builders = new HashMap<>();
    private Map<String, RemoteViews> views = new HashMap<>();
    /**
     * Static, because DownloadActivity builds a new helper each time it is created; a later
     * helper then replaces the receiver an earlier one registered for the same task.
     */
    private static final Map<String, BroadcastReceiver> receivers = new HashMap<>();

    /**
     * Highest id handed out so far; a task seen for the first time gets the next one.
     */
    private int notificationCount = 0;

    public DownloadNotificationHelper(Context context) {
        this.context = context;

    }

    /**
     * Builds and posts the progress notification for a task and returns its id. A task that
     * already has an id reuses it, so the new post replaces the old one.
     */
    @Override
    public int showNotification(final DownloadTask task) {
         if (notificationManager == null) {
                notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
        builder  = new Notification.Builder(context);
        builder.setContentTitle(task.getTaskName())
                .setSmallIcon(R.drawable.download_video)
                .setContentText(context.getString(R.string.downloading))
                .setAutoCancel(true)
                .setDefaults(Notification.FLAG_ONLY_ALERT_ONCE)
                .setVibrate(new long[]{0})
                .setSound(null).setOnlyAlertOnce(true);
        // Channels exist from Android 8.0; creating one again with an existing id keeps its first
        // sound and vibration settings, so repeating this per task does not change them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT);
            builder.setChannelId(CHANNEL_ID);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.notification_download);
            remoteViews.setOnClickFillInIntent(R.id.iv_action,new Intent());
            remoteViews.setTextViewText(R.id.tv_title, task.getTaskName());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("click");
            // Tapping the action button broadcasts "click" with the task key; this receiver then
            // pauses or resumes the task captured here when the key is its own.
            BroadcastReceiver oldReceiver = receivers.remove(task.getKey());
            if (oldReceiver != null) {
                try {
                    context.getApplicationContext().unregisterReceiver(oldReceiver);
                } catch (IllegalArgumentException e) {
                    // Registered on an earlier Application instance; nothing to remove.
                }
            }
            // Every receiver hears every "click" broadcast; the key check makes only the owning
            // task's receiver act.
            BroadcastReceiver receiver =
                    new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (task.getKey().equals(intent.getStringExtra("key"))) {
                        handleAction(task.getEntity());
                    }
                    }
            };
            receivers.put(task.getKey(), receiver);
            // TIRAMISU is API 33, where the export flag first exists; marking the receiver not
            // exported limits it to broadcasts from this app, which matches the package set on the
            // intent below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.getApplicationContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(receiver, intentFilter);
            }
                Intent rightIntent = new Intent("click").setPackage(context.getPackageName()).putExtra("key", task.getKey());
                // The request code is the key's hash, so each task gets its own PendingIntent.
                // Intents that differ only in extras otherwise match and would share one, and
                // every button would then carry the first task's key.
                PendingIntent clickPendIntent = PendingIntent.getBroadcast(context.getApplicationContext(), task.getKey().hashCode(), rightIntent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
                remoteViews.setOnClickPendingIntent(R.id.iv_action, clickPendIntent);
            // Uses setCustomContentView where SystemUtils says custom views are supported, and the
            // older setContent otherwise.
            if (SystemUtils.isCustomNotificationSupported()) {
                builder.setCustomContentView(remoteViews).setCustomBigContentView(remoteViews);
            } else {
                builder.setContent(remoteViews);
            }
        Intent notificationIntent = new Intent(context, DownloadActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                    1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        // Set after build(), so it applies only to notifications built later from this saved
        // builder, as in onTaskRunning.
        builder.setSortKey(task.getKey());
        // Replaces the flags that build() produced with auto-cancel alone.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        int notificationId = 0;
            // For an unseen key, get returns null and unboxing it throws, so the catch leaves the
            // id at 0. Example: tasks a then b get ids 1 and 2; showing a again finds 1, keeps the
            // count at 2 and replaces a's notification.
            try {
                if (task != null) {
                    notificationId = notificationIds.get(task.getKey());
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        if (notificationId == 0) {
                this.notificationCount++;
                notificationId = notificationCount;
                notificationIds.put(task.getKey(), notificationId);
            } else {
                notificationCount = Math.max(notificationCount, notificationId);
            }
            // Later updates for this key read these, replacing any builder and views left by an
            // earlier show.
            builders.put(task.getKey(), builder);
            views.put(task.getKey(), remoteViews);
            notificationManager.notify(notificationId, notification);

        return notificationId;
    }


    /**
     * Refreshes the progress notification through the builder and views saved for the task.
     */
    @Override
    public  void onTaskRunning(DownloadTask task) {
        long speed;
        int notificationId  = notificationCount;
        // For an unseen key the unboxing throws, and the catch shows the notification first, which
        // fills the maps read below.
        try {
            notificationId = notificationIds.get(task.getKey());
        } catch (Exception e) {
            notificationId = showNotification(task);
                e.printStackTrace();
            }
        Notification.Builder builder = builders.get(task.getKey());
        RemoteViews remoteViews = views.get(task.getKey());
        switch (task.getState()) {
                // Waiting and running show speed and the downloading icon; failed, stopped and
                // preparing show the pause text and icon. Other states leave the views unchanged.
                case IEntity.STATE_WAIT:
                case IEntity.STATE_RUNNING:
                    // waiting or running
                    speed = task.getSpeed();
                    remoteViews.setTextViewText(R.id.tv_speed, FileUtils.formatSpeed(speed));
                    remoteViews.setTextViewText(R.id.tv_title, task.getTaskName());
                    remoteViews.setTextViewText(R.id.tv_percent, FileUtils.formatFileSize(task.getCurrentProgress(), false) + "/" + FileUtils.formatFileSize(task.getFileSize(), false));
                    // The progress bar runs from 0 to 100 against the task's percent.
                    remoteViews.setProgressBar(R.id.pb_progress, 100, task.getPercent(), false);
                    remoteViews.setImageViewResource(R.id.iv_action, R.drawable.ic_downloading);
                    break;
                case IEntity.STATE_FAIL:
                case IEntity.STATE_STOP:
                case IEntity.STATE_PRE:
                    // failed, stopped or preparing
                    remoteViews.setTextViewText(R.id.tv_title, task.getTaskName());
                    remoteViews.setTextViewText(R.id.tv_speed, context.getString(R.string.download_pause));
                    remoteViews.setTextViewText(R.id.tv_percent, FileUtils.formatFileSize(task.getCurrentProgress(), false) + "/" + FileUtils.formatFileSize(task.getFileSize(), false));
                    remoteViews.setProgressBar(R.id.pb_progress, 100, task.getPercent(), false);
                remoteViews.setImageViewResource(R.id.iv_action, R.drawable.ic_pause);
                    break;
                default:
                    break;
            }
        if (notificationManager != null) {

                if (notificationId == 0) return;
            // Ongoing while updates continue; onTaskComplete sets it back to false.
            builder.setOngoing(true);
                try {
                    notificationManager.notify(notificationId, builder.build());
                } catch (Exception e) {
                    e.printStackTrace();
            }

            }
        }





    /**
     * Swaps in the finished layout and posts it under the same id, replacing the progress entry.
     * A task never shown before gets its notification first.
     */
    @Override
    public void onTaskComplete(DownloadTask task) {
        // Checks the map rather than relying on a thrown unboxing error; an unseen task is shown
        // first so that its builder exists.
        int id = notificationIds.containsKey(task.getKey()) ? notificationIds.get(task.getKey()) : showNotification(task);
        Notification.Builder builder = builders.get(task.getKey());
        // A new layout object that replaces the shared field, while the views map still holds the
        // progress views.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_downloaded);
        remoteViews.setOnClickFillInIntent(R.id.iv_action,new Intent());
        remoteViews.setTextViewText(R.id.tv_title, task.getTaskName());
        remoteViews.setTextViewText(R.id.tv_size, task.getConvertFileSize());
        try {
            // Tapping then opens the downloaded file; if building the intent throws, the content
            // intent stays on DownloadActivity.
            Intent intent  = FileOpenUtils.getOpenFileIntent(task.getFilePath());
            PendingIntent clickPendIntent = PendingIntent.getActivity(context,1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(clickPendIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (SystemUtils.isCustomNotificationSupported()) {
            builder.setCustomContentView(remoteViews).setCustomBigContentView(remoteViews);
        } else {
            builder.setContent(remoteViews);
        }

            if (notificationManager != null) {
                builder.setContentText(context.getString(R.string.downloaded));
            builder.setContentTitle(task.getTaskName());
            builder.setOngoing(false);
                // A max and progress of zero removes any progress bar from the standard template.
                builder.setProgress(0, 0, false);
            notificationManager.notify(id, builder.build());
            }
        }

    /**
     * For a key never shown, the lookup throws and leaves 0, so cancel(0) targets an id this
     * helper never posts. The maps keep the key, so a restarted task reuses its id.
     */
    @Override
    public void onTaskCancel(DownloadTask task) {

        if(task.getKey() ==null){
            return;
        }
        int notificationId = 0;
        try {
            notificationId = notificationIds.get(task.getKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * Posts the state read at tap time on NOTIFICATION_ACTION, then acts on it. Failed, stopped or
     * preparing resumes the task through Aria, waiting or running stops it, and any other state
     * only posts.
     */
    private void handleAction(DownloadEntity entity) {
        int state = entity.getState();
        NotificationCenter.getInstance().postNotification(NOTIFICATION_ACTION, state);
        switch (state) {
            case IEntity.STATE_FAIL:
            case IEntity.STATE_STOP:
            case IEntity.STATE_PRE:
                 Aria.download(context).load(entity.getId()).resume();
                 break;
            case IEntity.STATE_WAIT:
            case IEntity.STATE_RUNNING:
                 Aria.download(context).load(entity.getId()).stop();
                 break;
            default:
                 break;
        }
    }
    }
