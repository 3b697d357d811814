/*
 * Runs a sticky, unbound service that watches the primary clipboard while it exists. The listener
 * is registered in onCreate and removed in onDestroy. On each change made while the app is not in
 * the foreground, it sets the shared preference flag clipboard_changed to true if the new clip is
 * plain text. Only the flag is written and the clip contents are never read; nothing in this class
 * clears the flag.
 */
package com.zalvilor.android.browser.service;

import android.app.Service;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zalvilor.android.browser.util.DeviceInfoUtils;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;

public class CBWatcherService extends Service {

    private ClipboardManager cbm = null;
    private Context serviceContext;

    /**
     * Reads serviceContext, so it relies on onCreate setting that field before the listener is
     * registered.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            // Copies made while the app is in the foreground are skipped, so the flag only marks
            // changes made while it is in the background.
            if (!DeviceInfoUtils.isAppInForeground(serviceContext)) {
                recordPlainTextClip();
            }
        }
    };

    @Override
    public void onCreate() {
        serviceContext = this;
        cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cbm.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and re-registers the listener.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (clipListener != null && cbm != null) {
            cbm.removePrimaryClipChangedListener(clipListener);
        }
        super.onDestroy();
    }

    private void recordPlainTextClip() {
        boolean shouldMark = false;
        // Only the clip's MIME description is checked; an empty clipboard or a non-text clip
        // leaves the flag unchanged.
        if (cbm.hasPrimaryClip() && cbm.getPrimaryClip().getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            shouldMark = true;
        }
        if (shouldMark) {
            SharedPreferencesUtils.putBoolean("clipboard_changed", true);
        }
    }
}
