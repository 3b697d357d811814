/*
 * Checks for and offers app updates. checkUpdate gets a token if none is available, asks the
 * server for the newest version, and, when that version code is higher than the installed one,
 * sets a flag and posts showUpdate to the UI thread. showUpdate is rate-limited by a stored show
 * count and last-shown time: it always shows when nothing has been counted yet, then at most once
 * per 12 hours, and not at all once the count passes 4. showCancelableUpdate skips those limits.
 * The fields activity, forceUpdate and cancelable are set by whichever show method ran last, and
 * the dismiss, cancel and update callbacks read them.
 */
package com.zalvilor.android.browser.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.app.CuteLifecycleDelegate;
import com.zalvilor.android.browser.bean.UpdateBean;
import com.zalvilor.android.browser.callback.UpdateService;
import com.zalvilor.android.browser.network.NetworkServices;
import com.zalvilor.android.browser.network.TokenHandler;
import com.zalvilor.android.browser.network.URLEncodedUtils;
import com.zalvilor.android.browser.network.UpdateHandler;
import com.zalvilor.android.browser.news.net.Protocol;
import com.zalvilor.android.browser.retrofit.Connections;
import com.zalvilor.android.browser.util.AppUtil;
import com.zalvilor.android.browser.util.ConfigUtils;
import com.zalvilor.android.browser.util.DialogUtils;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;
import com.zalvilor.android.browser.util.ThreadUtils;
import com.zalvilor.android.browser.widget.UpdateDialog;
import com.wcc.common.util.Singleton;

import java.io.IOException;
import java.util.Map;

public class UpdateDialogManager implements DialogInterface.OnDismissListener, UpdateDialog.IUpdate {

    /**
     * Number of counted dismissals of the rate-limited dialog, stored through
     * SharedPreferencesUtils.
     */
    private static final String showCountKey = "update_show_count";
    private static final String showTimeKey = "update_show_time";

    /**
     * 12 hours, which is 43,200,000 ms.
     */
    private static final long intervalMillis = 1000 * 60 * 60 * 12;//12小时

    private static final String logTag = "UpdateDialogManager";

    private static Singleton<UpdateDialogManager> instance = new Singleton<UpdateDialogManager>() {
        @Override
        protected UpdateDialogManager create() {
            return createInstance();
        }

        protected UpdateDialogManager createInstance() {
            return new UpdateDialogManager();
        }
    };

    /**
     * The dialog last created by either show method, replaced only when none is visible.
     */
    private UpdateDialog dialog;
    private Activity activity;
    private boolean forceUpdate;
    private boolean cancelable;

    public static UpdateDialogManager getInstance() {
        return instance.get();
    }


    /**
     * Trace: a count of 0 returns true; a count of 5 returns false; a count of 2 with the last
     * show 13 hours ago returns true, and 11 hours ago returns false.
     */
    public static boolean shouldShowUpdate(Context context) {
        int count = SharedPreferencesUtils.getInt(showCountKey, 0);
        //第一次进入，没有弹出过升级框
        if (count == 0) {
            return true;
        }

        //达到5次，不弹框了
        if (count > 4) {
            return false;
        }

        //12小时只弹一次
        long lastTime = SharedPreferencesUtils.getLong(showTimeKey, 0l);
        long lastIntervalTime = System.currentTimeMillis() - lastTime;
        if (lastIntervalTime > intervalMillis) {
            return true;
        } else {
            return false;
        }
    }

    public void showUpdate(Activity context, int type, String content) {
        activity = context;
        // A type of 1 marks a forced update. Any other value allows dismissal.
        this.forceUpdate = type == 1;
        // Non-cancelable showings are the ones onDismiss counts toward the rate limit.
        this.cancelable = false;

        if (shouldShowUpdate(context)) {
            if (dialog == null || !dialog.isShowing()) {
                dialog = new UpdateDialog(context, R.style.CommentDialog);

                // Dimming is zero while the dialog is being shown and is raised to 0.5 after it
                // appears.
                dialog.getWindow().setDimAmount(0f);
                dialog.setUpdateListener(this);
                // A forced update cannot be closed by an outside tap.
                dialog.setCanceledOnTouchOutside(!forceUpdate);
                dialog.setOnDismissListener(this);
                // Consumes every key, back included, so the dialog's buttons are the only way out.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return true;
                    }
                });
                DialogUtils.showDialog(context, dialog);
                // The description is set after showing, once the dialog has been shown.
                dialog.setDesc(content);

                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.dimAmount = 0.5f;
                dialog.getWindow().setAttributes(params);
            }
        }

    }

    /**
     * Shows without consulting shouldShowUpdate. Because cancelable is true, onDismiss leaves the
     * counters alone, and with no key listener the back key can close it.
     */
    public void showCancelableUpdate(Activity context, String content) {
        activity = context;
        this.cancelable = true;
        forceUpdate = false;
        if (dialog == null || !dialog.isShowing()) {
            dialog = new UpdateDialog(context, R.style.CommentDialog);
            dialog.getWindow().setDimAmount(0f);
            dialog.setUpdateListener(this);
            dialog.setCanceledOnTouchOutside(!forceUpdate);
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(this);
            DialogUtils.showDialog(context, dialog);
            dialog.setDesc(content);

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.dimAmount = 0.5f;
            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Asks the upgrade server for the newest version, with the device parameters and the token
     * (fetched first when there is none). A newer version is flagged for the menu's settings dot
     * and offered through showUpdate.
     */
    public void checkUpdate(final Activity host) {
        // Without a token, this enqueues a token request, calls checkUpdate again once the token
        // arrives, and returns so that no update request goes out without a token.
        if (!ConfigUtils.isTokenAvailable()) {
            TokenHandler tokenHandler = new TokenHandler(host);
            tokenHandler.setOnTokenGetListener(new TokenHandler.OnTokenGetListener() {
                @Override
                public void onTokenGet() {
                    checkUpdate(host);
                }
            });
            NetworkServices.getInstance().enqueue(tokenHandler);
            return;
        }
        NetworkServices.getInstance().enqueue(new UpdateHandler(host) {
            // Carries the parsed reply from sendRequest to onResponse.
            private UpdateBean update;

            @Override
            public void prepare() {
                // Clears any earlier parameters so that only the device parameters are sent.
                getParams().clear();
                addDeviceParams();
            }

            @Override
            public boolean sendRequest() {
                Map<String, String> fields = URLEncodedUtils.toMap(getParams());
                try {
                    // Runs the call synchronously on the handler's thread and takes the data field
                    // of the reply body.
                    Protocol<UpdateBean> reply = Connections.createService(UpdateService.class)
                            .getUpdateItem(fields).execute().body();
                    update = reply != null ? reply.data : null;
                } catch (IOException e) {
                    return false;
                }
                // Returns false on an I/O error, a missing body or missing data.
                return update != null;
            }

            @Override
            public void onResponse() {
                // For example, a server version code of 120 against an installed 118 flags the
                // update and shows it; an equal or lower code does nothing.
                if (update.getVersionCode() > AppUtil.getVersionCode(context)) {
                    SharedPreferencesUtils.putBoolean("has_new_version", true);
                    // The dialog has to be built on the UI thread, so showUpdate is posted there.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showUpdate(host, update.getType(), update.getContent());
                        }
                    });
                }
            }
        });
    }

    /**
     * Each non-cancelable dismissal adds one to the count and stamps the time, which feeds
     * shouldShowUpdate. After the fifth dismissal the count is 5, and showUpdate stops offering
     * the dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!cancelable) {
            long currentTimeMillis = System.currentTimeMillis();
            int count = SharedPreferencesUtils.getInt(showCountKey, 0);
            SharedPreferencesUtils.putInt(showCountKey, ++count);
            SharedPreferencesUtils.putLong(showTimeKey, currentTimeMillis);
        }
    }

    @Override
    public void onCancel() {
        OALogger.logEvent("update_cancel");
        //强制升级
        if (forceUpdate) {
            long currentTimeMillis = System.currentTimeMillis();
            int count = SharedPreferencesUtils.getInt(showCountKey, 0);
            SharedPreferencesUtils.putInt(showCountKey, ++count);
            SharedPreferencesUtils.putLong(showTimeKey, currentTimeMillis);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitApp();
                }
            }, 200);
        } else {
            // A dismissal here triggers onDismiss, which counts it when the dialog was not
            // cancelable.
            dialog.dismiss();
        }

    }

    @Override
    public void onUpdate() {
        OALogger.logEvent("update_now");
        // Uses a fixed package id with an upgrade referrer in the query rather than the running
        // package name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zalvilor.android.browser&referrer=utm_source%3Dupgrade"));
        // NEW_TASK lets the store page open as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // The dismissal goes through onDismiss, so accepting also counts toward the rate limit
        // when the dialog was not cancelable.
        dialog.dismiss();
    }


    /**
     * Logs foreground time only when it falls between 0 and one day. It then finishes the parent
     * activity if there is one and ends the process.
     */
    public void exitApp() {
        long useTime = System.currentTimeMillis() - CuteLifecycleDelegate.foregroundTimeMillis;
        if (useTime < DateUtils.DAY_IN_MILLIS && useTime > 0) {

            OALogger.logUseTime(1, useTime);
        }

        if (activity != null && activity.getParent() != null) {
            activity.getParent().finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
