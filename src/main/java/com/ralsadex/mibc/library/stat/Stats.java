/*
 * Static entry points for the push library's reporting. Daily active reports are handed to
 * LogActiveSync. Click actions are built into PushActionEntity JSON and posted to the push server
 * on the ThreadPool. Notification states and the list of apps answering a shared intent go to
 * FAStats analytics.
 */
package com.ralsadex.mibc.library.stat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ralsadex.base.thread.ThreadPool;
import com.ralsadex.faext.FAStats;
import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.push.Message;
import com.ralsadex.mibc.library.utils.PLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The push library's reports: daily active, push clicks (server log) and push states
 * (analytics).
 */
public class Stats {

    public static void logActive(int action) {
        LogActiveSync.getInstance().logActive(action);
    }

    /** Records, as an analytics user property, the installed apps that carry the maker's SDK. */
    public static void logApps() {
        // Before the library's context is set, nothing is recorded.
        Context context = TclPusher.getmContext();
        if (context == null) {
            return;
        }
        List<String> packages = new ArrayList<>();
        // Each activity that resolves this action adds its package name, so an app with several
        // such activities appears more than once.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(
                new Intent("com.ralsadex.mibc.common.library.Action1"), 0)) {
            packages.add(info.activityInfo.packageName);
        }
        // Packages a and b give the property "a,b"; no matches give "".
        FAStats.setUserProperty("push_apps", TextUtils.join(",", packages));
    }

    /** Sends the push action (e.g. "50", a click) on the message to the push server. */
    public static void uploadPushMsg(final Context context, final Message message, final String action) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The app id is read from default preferences and falls back to "0" when it
                    // was never saved.
                    String appId = PreferenceManager.getDefaultSharedPreferences(context).getString("FIREBASEAPPLICATIONID", "0");
                    NetworkManager.getInstance().sendActive(new PushActionEntity.Builder().appId(appId)
                            .action(action).messageId(message.id).extra(context).build().toJsonString());
                } catch (Exception e) {
                    // A failed send is only logged, never retried.
                    PLog.printStackTrace(e);
                }
            }
        });
    }

    /**
     * Runs synchronously, unlike uploadPushMsg; context is not used.
     */
    public static void logPushStatus(Context context, int messageId, String status, int code) {
        Bundle params = new Bundle();
        params.putInt("message_id", messageId);
        params.putString("status", status);
        params.putInt("code", code);
        FAStats.logEvent("push_status", params);
    }
}
