/*
 * Injects the facebook.js asset into a WebView after the base prober's onProbe has run, then calls
 * the script's probe function chosen by probeMode.
 */
package com.zalvilor.android.browser.video.facebook;

import android.content.Context;
import android.webkit.WebView;

import com.zalvilor.android.browser.app.GlobalContext;
import com.zalvilor.android.browser.video.util.DefaultJsProber;
import com.wcc.framework.log.NLog;

import java.io.IOException;

public class FBJsProber extends DefaultJsProber {

    @Override
    public void onProbe(WebView webView, String targetUrl, int probeMode) {
        super.onProbe(webView, targetUrl, probeMode);
        // When matchesBridgeName accepts the target url, no script is injected and no probe
        // function is called.
        if (matchesBridgeName(targetUrl)) {
            return;
        }
        Context context = GlobalContext.getInstance().getContext();
        try {
            // If the asset cannot be read, the method returns before loading any probe call, since
            // those functions would not be defined in the page.
            injectJs(context, webView, "facebook.js");
        } catch (IOException e) {
            NLog.warn("JsProber", "read facebook.js failed!");
            NLog.printStackTrace(e);
            return;
        }
        NLog.verbose("JsProber", "fb start inject js...");
        // probeMode 0 runs probe_video and 1 runs probe_multi_videos.
        // Any other value leaves the injected script uncalled.
        switch (probeMode) {
            case 0:
                // load facebook video probe js
                webView.loadUrl("javascript: probe_video();");
                break;
            case 1:
                // load facebook multi videos probe js
                webView.loadUrl("javascript: probe_multi_videos();");
                break;
        }
    }
}
