/*
 * Shows the progress of a fast app download, followed by a button that opens the downloaded app.
 * The launching Intent's extras supply the package name, app name, icon URL, size text and start
 * time; without a package name the screen opens BrowserActivity and closes. Unless that Intent
 * already carries the completed status, an ACDownloadBroadcast is registered for
 * ACTION_SPEED_DOWNLOAD_STATUS and switches between the downloading and download layouts as status
 * broadcasts arrive, and onDestroy unregisters it. Each onResume also checks two seconds later
 * whether the package is installed and, if it is, shows the finished layout. Leaving through back
 * or the action bar's left button returns to BrowserActivity.
 */
package com.zalvilor.android.browser.activity;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.imageloader.ImageLoaderEngine;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.util.DisplayUtil;
import com.zalvilor.android.browser.util.SystemTintBarUtils;
import com.zalvilor.android.browser.util.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SpeedDownloadActivity extends BaseActivity {

    private static final String TAG = "SpeedDownloadActivity";

    /**
     * Status codes carried in the "status" extra, both on the launching Intent and on
     * ACTION_SPEED_DOWNLOAD_STATUS broadcasts; ACDownloadBroadcast maps each one to a layout
     * state.
     */
    private static final int STATUS_STARTED = 1;
    private static final int STATUS_DOWNLOADING = 2;
    private static final int STATUS_PENDING = 3;
    private static final int STATUS_FAILED = 4;
    private static final int STATUS_COMPLETED = 5;

    /**
     * Broadcast action the receiver is registered for; onReceive checks it again before reading
     * the status.
     */
    private static final String ACTION_SPEED_DOWNLOAD_STATUS = "com.zalvilor.android.browser.intent.action.speed.download.status";
    /**
     * Passed to DisplayUtil.restoreDisplay when the action bar's left button is pressed.
     */
    float scrollOffset;
    /**
     * Created and registered only when the screen does not start in the completed state, so it can
     * stay null.
     */
    ACDownloadBroadcast downloadReceiver;
    private LinearLayout downloadLayout;
    private LinearLayout downloadingLayout;
    private ImageView downloadingIconView;
    private TextView appNameView;
    private TextView sizeView;
    private TextView infoView;
    private TextView timeView;
    private ImageView iconView;
    private TextView installButton;
    /**
     * Package of the downloaded app, read from the "pkg" extra; it is used both to launch the app
     * and for the delayed install check.
     */
    private String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupActionBar runs before setContentView and returns early if the window has no action
        // bar.
        setupActionBar();
        setContentView(R.layout.activity_speed_download);
        initViews();
        SystemTintBarUtils.applyTint(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        OALogger.logSpeedDownload(1);

        // A launch with status STATUS_COMPLETED (5) goes straight to the finished layout with the
        // install button and registers no receiver; a missing extra reads as 0 and takes the
        // receiver path.
        if (getIntent() != null && getIntent().getIntExtra("status", 0) == STATUS_COMPLETED) {
            downloadingLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
            installButton.setVisibility(View.VISIBLE);

        } else {
            downloadReceiver = new ACDownloadBroadcast();
            registerDownloadReceiver();

        }
    }


    private void initViews() {
        downloadLayout = (LinearLayout) findViewById(R.id.ll_download);
        downloadingLayout = (LinearLayout) findViewById(R.id.ll_downloading);
        installButton = (TextView) findViewById(R.id.tv_install);
        appNameView = (TextView) findViewById(R.id.tv_app_name);
        sizeView = (TextView) findViewById(R.id.tv_size);
        infoView = (TextView) findViewById(R.id.tv_info);
        timeView = (TextView) findViewById(R.id.tv_time);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        downloadingIconView = (ImageView) findViewById(R.id.iv_downloading);
        // The cast requires the layout to give this view an AnimationDrawable background; starting
        // it here makes the icon animate whenever it is visible.
        AnimationDrawable animationDrawable = (AnimationDrawable) downloadingIconView.getBackground();
        animationDrawable.start();
        Intent intent = getIntent();
        String appName = intent.getStringExtra("appName");
        String iconUrl = intent.getStringExtra("iconUrl");
        long startTime = intent.getLongExtra("startTime", 0);
        packageName = intent.getStringExtra("pkg");
        // With no package there is nothing to open or check, so the user is sent to
        // BrowserActivity and this screen finishes.
        if (TextUtils.isEmpty(packageName)) {
            startActivity(new Intent(this, BrowserActivity.class));
            finish();
            return;
        }

        String sizeString = intent.getStringExtra("size");
        // startTime defaults to 0, so a missing extra shows the epoch instant formatted in the
        // device's time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(new Date(startTime));
        timeView.setText(time);
        // The app name and size keep the layout's default text when their extras are missing or
        // empty.
        if (!TextUtils.isEmpty(appName)) {
            appNameView.setText(appName);
        }
        if (!TextUtils.isEmpty(sizeString)) {
            sizeView.setText(sizeString);
        }
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OALogger.logSpeedDownload(5);
                if (!TextUtils.isEmpty(packageName)) {
                    PackageManager packageManager = getPackageManager();
                    // The launcher intent is limited to the package, so queryIntentActivities
                    // returns only that app's launcher activities; the first match becomes the
                    // explicit component, and if there is no match nothing is started.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setPackage(packageName);
                    List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
                    if (apps.size() > 0){
                        ResolveInfo ri = apps.get(0);
                        String packageName = ri.activityInfo.packageName;
                        String className = ri.activityInfo.name;
                        intent.setComponent(new ComponentName(packageName, className));
                        startActivity(intent);
                    }
                }
            }
        });
        // Loads the icon from iconUrl into iconView, with default_thumb as the placeholder
        // resource.
        ImageLoaderEngine.getInstance().displayImage(iconView, R.drawable.default_thumb, iconUrl);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Handler is created on the main thread, so the check runs there two seconds after
        // each resume; once the package is installed, the finished layout is shown whether or not
        // a broadcast arrived.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(packageName) && isAppInstalled(packageName)){
                    downloadingLayout.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.VISIBLE);
                    installButton.setVisibility(View.VISIBLE);
                }
            }
        }, 2000);
    }

    public void setupActionBar() {
        final ActionBar actionBar = getActionBar();
        if (actionBar == null)
            return;

        // Inflate the custom layout
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The custom layout supplies the title and a left button, which restores the display with
        // scrollOffset, opens BrowserActivity and finishes this screen.
        actionBar.setCustomView(R.layout.layout_custom_actionbar);
        View actionBarLayout = actionBar.getCustomView();

        TextView titleView = (TextView) actionBarLayout.findViewById(R.id.actionbar_title);
        titleView.setText(R.string.browser_fast_download);

        View left = actionBarLayout.findViewById(R.id.actionbar_left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DisplayUtil.restoreDisplay(SpeedDownloadActivity.this, scrollOffset);
                startActivity(new Intent(SpeedDownloadActivity.this, BrowserActivity.class));
                SpeedDownloadActivity.this.finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when onCreate created a receiver; unregistering a receiver that was
        // never registered would throw IllegalArgumentException.
        unregisterDownloadReceiver();
    }

    public class ACDownloadBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_SPEED_DOWNLOAD_STATUS.equals(intent.getAction())) {
                int status = intent.getIntExtra("status", -1);
                Logger.debug(TAG, "status:" + status);
                // STARTED and DOWNLOADING both show the downloading layout with the text label
                // instead of the animated icon and differ only in the label; PENDING shows the
                // animated icon instead; FAILED shows the download layout without the install
                // button, and COMPLETED shows it with the button. Any other status, including the
                // -1 default, changes nothing.
                switch (status) {
                    case STATUS_STARTED:
                        downloadingLayout.setVisibility(View.VISIBLE);
                        downloadLayout.setVisibility(View.GONE);
                        downloadingIconView.setVisibility(View.GONE);
                        infoView.setVisibility(View.VISIBLE);
                        infoView.setText(R.string.cancel);
                        break;
                    case STATUS_DOWNLOADING:
                        downloadingLayout.setVisibility(View.VISIBLE);
                        downloadLayout.setVisibility(View.GONE);
                        downloadingIconView.setVisibility(View.GONE);
                        infoView.setVisibility(View.VISIBLE);
                        infoView.setText(R.string.download_pause);
                        break;
                    case STATUS_PENDING:
                        downloadingLayout.setVisibility(View.VISIBLE);
                        downloadLayout.setVisibility(View.GONE);
                        infoView.setVisibility(View.GONE);
                        downloadingIconView.setVisibility(View.VISIBLE);
                        break;
                    case STATUS_FAILED:
                        downloadingLayout.setVisibility(View.GONE);
                        downloadLayout.setVisibility(View.VISIBLE);
                        installButton.setVisibility(View.GONE);
                        break;
                    case STATUS_COMPLETED:
                        downloadingLayout.setVisibility(View.GONE);
                        downloadLayout.setVisibility(View.VISIBLE);
                        installButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; the
     * exception is logged and packageInfo stays null, which gives false.
     */
    private boolean isAppInstalled(String pkg) {
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(pkg ,0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo == null ? false : true;
    }

    private void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SPEED_DOWNLOAD_STATUS);
        registerReceiver(downloadReceiver, filter);
    }

    private void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        OALogger.logSpeedDownload(4);
        startActivity(new Intent(this, BrowserActivity.class));
        finish();
    }


}
