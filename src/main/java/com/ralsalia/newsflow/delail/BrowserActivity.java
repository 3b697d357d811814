/*
 * Displays one news article. The title extra fills the header, the back view closes the screen,
 * and the url extra loads in a JavaScript-enabled WebView that keeps navigation inside itself. The
 * WebView is held in a field so the back key and onDestroy can reach it.
 */
package com.ralsalia.newsflow.delail;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralsalia.newsflow.R;

/**
 * Shows a news article (extras information_id, information_title, information_url) in a web view.
 */
public class BrowserActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsflow_activity_news_detail);
        ((TextView) findViewById(R.id.newsflow_title)).setText(getIntent().getStringExtra("information_title"));
        findViewById(R.id.newsflow_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.newsflow_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("information_url");
        // Without a url, the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key first walks back through the WebView's history and closes the activity only
        // when there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the superclass call, because this activity owns it.
        webView.destroy();
        super.onDestroy();
    }
}
