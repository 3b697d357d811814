/*
 * Injects the instagram.js asset into a WebView after the base prober's onProbe has run, then
 * calls the script's probe function chosen by probeMode. Unlike the Facebook prober, it does no
 * bridge-name check first.
 */
package com.zalvilor.android.browser.video.instagram;

import android.content.Context;
import android.webkit.WebView;

import com.zalvilor.android.browser.app.GlobalContext;
import com.zalvilor.android.browser.video.util.DefaultJsProber;
import com.wcc.framework.log.NLog;

import java.io.IOException;

public class InstagramJsProber extends DefaultJsProber {
    private static final String TAG = "InstagramJsProber";

    public InstagramJsProber() {
        super();
    }

    @Override
    public void onProbe(WebView webView, String targetUrl, int probeMode) {
        super.onProbe(webView, targetUrl, probeMode);
        Context context = GlobalContext.getInstance().getContext();
        try {
            // On a read failure it returns before calling any probe function, since none would be
            // defined.
            injectJs(context, webView, "instagram.js");
        } catch (IOException e) {
            NLog.warn(TAG, "read instagram.js failed!");
            NLog.printStackTrace(e);
            return;
        }

        NLog.verbose(TAG, "is start inject js...");

        // probeMode 0 runs probe_video and 1 runs probe_multi_videos. Other
        // values call nothing.
        switch (probeMode) {
            case 0:
                // load instagram video probe js
                webView.loadUrl("javascript: probe_video();");
                break;
            case 1:
                webView.loadUrl("javascript: probe_multi_videos();");
                break;
        }
    }
}
