/*
 * Shows a web page full screen in a WebView, loading the "url" extra of the launching intent. When
 * that extra is present, Back opens BrowserActivity instead of simply leaving. A static isVisible
 * flag is set true in onResume and false in onStop, so other code can tell whether this screen is
 * showing. The WebView follows the activity lifecycle: it is paused with its timers in onPause,
 * resumed in onResume and destroyed in onDestroy.
 */
package com.zalvilor.android.browser;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zalvilor.android.browser.activity.BaseActivity;
import com.zalvilor.android.browser.util.SystemTintBarUtils;
import com.wcc.framework.log.NLog;

/**
 * 消息盒
 */
public class MessageCubeActivity extends BaseActivity {
    private static final String LOG_TAG = "MessageCubeActivity";
    /**
     * Static, so it is shared by all instances. It stays true from onResume until onStop, which
     * includes the time the activity is paused but still visible.
     */
    public static boolean isVisible = false;
    WebView webView;
    private Intent launchIntent;
    public static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_webview);
        // Only onCreate reads this copy. redirectToBrowser calls getIntent() again.
        launchIntent = getIntent();

        SystemTintBarUtils.applyTint(this);

        webView = (WebView) findViewById(R.id.webview);


        WebSettings settings = webView.getSettings();
        // The browser's JavaScript setting is read once, at creation. A later change to it does
        // not reach this WebView.
        settings.setJavaScriptEnabled(BrowserSettings.getInstance().isJavaScriptEnabled());
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);


        if (launchIntent != null) {
            String url = launchIntent.getStringExtra(EXTRA_URL);

            // A missing or empty url leaves the WebView blank. The Back key then behaves normally,
            // because redirectToBrowser runs the same check.
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Requiring repeat count 0 means a held Back key redirects only once, not once per
        // auto-repeat event.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            if (redirectToBrowser()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true, so Back is consumed, only when it redirects. BrowserActivity is opened and this activity
     * finished only when the intent carries a non-empty url.
     */
    public boolean redirectToBrowser() {
        Intent intent = getIntent();
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_URL))) {
            Intent browserintent = new Intent(this, BrowserActivity.class);
            startActivity(browserintent);
            finish();
            return true;
        }
        return false;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent() still returns the first intent. A new url is
        // neither loaded nor seen by redirectToBrowser.
        NLog.debug(LOG_TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // WebView.pauseTimers is process-wide. It pauses JavaScript timers and layout for every
        // WebView in the app, and resumeTimers in onResume undoes it.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        // Set before super.onResume, so the flag is already true while the resume work runs.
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
        webView.destroy();
        // Cleared after destroy so the destroyed WebView is not kept referenced until
        // super.onDestroy.
        webView = null;
        super.onDestroy();
    }
}
