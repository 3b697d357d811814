/*
 * Shows a full-screen WebView that keeps the screen on. It loads the page named by the video_url
 * extra with JavaScript enabled and media allowed to start without a tap. Three gauges are filled
 * at creation. Only the battery gauge keeps updating, through a receiver that is registered in
 * onCreate and unregistered in onDestroy. The Wi-Fi and mobile values are read once and never
 * refreshed.
 */
package com.ralsalia.newsflow.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsalia.newsflow.R;
import com.ralsalia.newsflow.video.view.BatteryView;
import com.ralsalia.newsflow.video.view.MobileSignalView;
import com.ralsalia.newsflow.video.view.WifiView;

/**
 * Full-screen player for a video page (extra video_url, e.g. a YouTube link), with battery, Wi-Fi
 * and mobile signal gauges over it.
 */
public class VideoPlayActivity extends Activity {

    private WebView webView;
    private BatteryView batteryView;

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the last value at
     * once. EXTRA_SCALE is the maximum and EXTRA_LEVEL the current level; they default to 100 and
     * 0 when missing.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            batteryView.setMax(intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
            batteryView.setValue(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.newsflow_activity_video_play);
        batteryView = (BatteryView) findViewById(R.id.newsflow_battery);
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // calculateSignalLevel with 101 levels maps the RSSI onto 0 to 100, the same range the
        // mobile gauge gets.
        if (wifi != null && wifi.getConnectionInfo() != null) {
            ((WifiView) findViewById(R.id.newsflow_wifi)).setValue(WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 101));
        }
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getSignalStrength exists only from API 28 (P), so older devices leave the mobile gauge
        // unset. getLevel gives 0 to 4, and multiplying by 25 gives 0 to 100; level 3, for
        // example, shows 75.
        SignalStrength signal = tm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? null : tm.getSignalStrength();
        if (signal != null) {
            ((MobileSignalView) findViewById(R.id.newsflow_signal)).setValue(signal.getLevel() * 25);
        }

        webView = (WebView) findViewById(R.id.newsflow_video_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // Without the extra, nothing is loaded and the WebView stays blank instead of failing.
        String url = getIntent().getStringExtra("video_url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Each onCreate registers the receiver, so it must be unregistered here or the activity
        // leaks it. destroy then releases the WebView.
        unregisterReceiver(batteryReceiver);
        webView.destroy();
        super.onDestroy();
    }
}
