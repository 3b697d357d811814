/*
 * Shows one web page full-screen in a WebView, choosing the URL from the launching intent: a
 * privacy URL extra takes precedence, and otherwise the url extra is loaded and an analytics event
 * records the url and source extras. The WebView is paused, resumed and destroyed along with the
 * activity, and a static flag tracks whether the activity is between onResume and onStop. The back
 * key closes the activity instead of stepping back through the page history.
 */
package com.zalvilor.android.browser.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.activity.BaseActivity;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.util.SystemTintBarUtils;
import com.wcc.framework.log.NLog;

import java.util.HashMap;

public class NewsWebviewActivity extends BaseActivity {

    public static final String EXTRA_URL = "url";

    private static final String EXTRA_SOURCE = "source";

    private static final String TAG = "NewsWebviewActivity";
    private Intent intent;

    /**
     * Shared by every instance: set true in onResume and false in onStop.
     */
    public static boolean isVisible;

    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_webview);
        intent = getIntent();
        SystemTintBarUtils.applyTintBar(this);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // JavaScript follows the browser's global setting, while file access is always off and DOM
        // storage and app cache are always on.
        settings.setJavaScriptEnabled(BrowserSettings.getInstance().isJavaScriptEnabled());
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAppCacheEnabled(true);

        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        if (intent != null) {
            // The privacy URL returns early, so it is loaded without logging the analytics event.
            String url = intent.getStringExtra("taboola_privacy_url");
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
                return;
            }
            url = intent.getStringExtra(EXTRA_URL);
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
            // The event is logged only when at least one of url and source is non-empty, and each
            // key is added only for a non-empty value.
            String source = intent.getStringExtra(EXTRA_SOURCE);
            HashMap<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(url)) {
                map.put("push_open_url", url);
            }

            if (!TextUtils.isEmpty(source)) {
                map.put("push_open_sources", source);
            }
            if (map.size() != 0)
                OALogger.logEvent("push_open_count", map);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key is handled here, and because finishActivity
        // returns true the key is consumed rather than moving back in the WebView's history.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && finishActivity()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes the activity when it has an intent and returns true in every case.
     */
    public boolean finishActivity() {
        final Intent intent = getIntent();
        if (intent != null) {
            intent.getStringExtra(EXTRA_URL);
            finish();
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        NLog.debug(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers pauses timers for all WebViews in the process, so onResume has to call
        // resumeTimers to restart them.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        isVisible = true;
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
    }

    @Override
    protected void onStop() {
        isVisible = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the superclass call, and the field is cleared so the
        // destroyed view is not used again.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }
}
