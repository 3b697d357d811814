/*
 * Renders an ad unit's HTML with JavaScript on and turns user taps on links into click reports.
 * onTouchEvent raises the touched flag, and the next URL load after it is taken as a click. That
 * click is reported with a RepoClick, passed to the listener and opened outside the view, and the
 * flag is dropped. Each finished page reports a RepoShow and calls onAdShowed. The reports carry
 * whatever unitId and sessionId hold at that moment, so the setters must run before content loads
 * for the events to carry them.
 */
package com.zalvilor.android.adsdk.ads.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvilor.android.adsdk.ads.HkAdListener;
import com.zalvilor.android.adsdk.ads.HkAdSize;
import com.zalvilor.android.adsdk.ads.event.EventTrace;
import com.zalvilor.android.adsdk.ads.internal.report.RepoClick;
import com.zalvilor.android.adsdk.ads.internal.report.RepoShow;
import com.zalvilor.android.adsdk.ads.internal.report.ReportEvent;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;

/**
 * Shows an HTML banner from the ad server. A link the user taps opens in the browser and counts
 * as a click; a finished page counts as shown.
 */
public class AdWebview extends WebView {
    private String unitId;
    private HkAdSize hkAdSize;
    private HkAdListener hkAdListener;
    private long starttime;
    private String sessionId;
    private String cSessionId;
    private boolean touched;

    public AdWebview(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads with no touch before them, such as the ad's own loading, stay in this view
                // as normal navigation.
                if (!touched) {
                    return false;
                }
                // Clearing the flag first makes one touch count as at most one click.
                touched = false;
                report(new RepoClick(HawkAdPlatform.PlatForms.HAWK.id, unitId, unitId, sessionId, 4));
                if (hkAdListener != null) {
                    hkAdListener.onAdClicked();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent);
                } catch (Exception ignored) {
                }
                // True tells the WebView not to load the url itself, even when no app could open
                // it.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for each finished page, so a page that loads again reports again.
                report(new RepoShow(HawkAdPlatform.PlatForms.HAWK.id, unitId, unitId, sessionId, 4));
                if (hkAdListener != null) {
                    hkAdListener.onAdShowed();
                }
            }
        });
    }

    private void report(ReportEvent event) {
        // Reports go through the shared EventTrace instance for this view's context.
        EventTrace.getInstance(getContext(), false).repoEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event, not only a tap, arms the click check; the event still goes on to the
        // WebView.
        touched = true;
        return super.onTouchEvent(event);
    }

    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setHkAdSize(HkAdSize hkAdSize) {
        this.hkAdSize = hkAdSize;
    }

    public void setHkAdListener(HkAdListener hkAdListener) {
        this.hkAdListener = hkAdListener;
    }

    /** When the request of the shown ad started. */
    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setcSessionId(String cSessionId) {
        this.cSessionId = cSessionId;
    }
}
