/*
 * A frame holding a vertical list of text rows, with a horizontal progress bar drawn over its top
 * edge. The setters only store values, and fetchContent reads them, builds the request URL, shows
 * the bar and sends a GET through one HttpManager created on first use. On success the response's
 * "list" array replaces the rows and the global receivers are notified. Any error, including
 * content that fails to parse, is logged and broadcast as a failure. Item clicks and the height
 * measured after layout go to the event listener and to the global receivers.
 */
package com.cyratra.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyratra.android.globalNotifications.GlobalNotificationReceiver;
import com.cyratra.android.global_components.TaboolaContextManager;
import com.cyratra.android.global_components.network.http.HttpManager;
import com.cyratra.android.global_components.network.url_components.MutableUrl;
import com.cyratra.android.global_components.network.url_components.PathParam;
import com.cyratra.android.global_components.network.url_components.UrlParameter;
import com.cyratra.android.listeners.TaboolaEventListener;
import com.cyratra.android.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the recommendations of one placement: fetches them from the widget server and lists their
 * titles; a tap goes to the event listener, which may leave the opening to the widget. The system
 * property "cyratra.widget.url" replaces the server address (e.g. for a local test server).
 */
public class TaboolaWidget extends FrameLayout {

    private static final String TAG = "TaboolaWidget";
    /**
     * The {placement} segment is filled by the PathParam that fetchContent adds.
     */
    private static final String ITEMS_URL = "https://api.cyratra.example/widget/{placement}/items";

    private final LinearLayout itemsView;
    private final ProgressBar progressBar;
    private HttpManager httpManager;
    private TaboolaEventListener eventListener;
    /**
     * Starts out empty so fetchContent can iterate over it before any setter runs;
     * setExtraProperties stores the caller's map itself.
     */
    private HashMap<String, String> extraProperties = new HashMap<>();
    private String placement;
    private boolean interceptScroll;
    private boolean progressBarEnabled;
    /**
     * Stays 0 unless set, and hideProgressBar multiplies it by 1000, so by default the fade takes
     * 0 ms.
     */
    private float progressBarDuration;

    public TaboolaWidget(Context context) {
        this(context, null);
    }

    public TaboolaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each new widget stores the application context of its own context here, replacing the
        // value any earlier widget set.
        TaboolaContextManager.getInstance().setContext(context);
        itemsView = new LinearLayout(context);
        itemsView.setOrientation(LinearLayout.VERTICAL);
        addView(itemsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Added after the list, so the FrameLayout draws it above the rows.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** When set, the widget keeps its scroll gestures from the views around it. */
    public void setInterceptScroll(boolean interceptScroll) {
        this.interceptScroll = interceptScroll;
    }

    public void setProgressBarEnabled(boolean enabled) {
        progressBarEnabled = enabled;
    }

    public void setProgressBarColor(int color) {
        // Tints only the indeterminate drawable, which is the one shown because the bar is set to
        // indeterminate.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /** Seconds the progress bar takes to fade out once content arrived. */
    public void setProgressBarDuration(float seconds) {
        progressBarDuration = seconds;
    }

    /** Sent with the fetch as query parameters. */
    public void setExtraProperties(HashMap<String, String> extraProperties) {
        this.extraProperties = extraProperties;
    }

    public void setTaboolaEventListener(TaboolaEventListener listener) {
        eventListener = listener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void refresh() {
        fetchContent();
    }

    public void fetchContent() {
        MutableUrl url = new MutableUrl(System.getProperty("cyratra.widget.url", ITEMS_URL))
                .addPathParam(new PathParam("placement", placement));
        // Each extra property becomes one query parameter, in HashMap iteration order.
        for (Map.Entry<String, String> e : extraProperties.entrySet()) {
            url.addParameter(new UrlParameter(e.getKey(), e.getValue()));
        }
        if (progressBarEnabled) {
            // A refresh may start while an earlier fade is still running. Cancelling it keeps its
            // end action from hiding the bar mid-fetch, and the alpha is then reset to fully
            // visible.
            progressBar.animate().cancel();
            progressBar.setAlpha(1f);
            progressBar.setVisibility(VISIBLE);
        }
        if (httpManager == null) httpManager = new HttpManager();
        httpManager.get(url.build(), placement, new HttpManager.NetworkResponse() {
            @Override
            public void onSuccess(String response) {
                // The fade runs whether or not the content parses, and also when the bar was never
                // shown.
                hideProgressBar();
                try {
                    showItems(new JSONObject(response).getJSONArray("list"));
                    GlobalNotificationReceiver.notifyDidReceiveAd(TaboolaWidget.this);
                } catch (Exception e) {
                    // Parse failures take the same path as network errors, so listeners receive
                    // taboolaDidFailAd with the exception's message.
                    onError("bad content: " + e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                hideProgressBar();
                Logger.e(TAG, "fetchContent failed: " + error);
                GlobalNotificationReceiver.notifyDidFailAd(TaboolaWidget.this, error);
            }
        });
    }

    private void hideProgressBar() {
        // The duration is converted to milliseconds, so 0.5 seconds becomes a 500 ms fade; the bar
        // is set to GONE only when the fade completes.
        progressBar.animate().alpha(0f).setDuration((long) (progressBarDuration * 1000)).withEndAction(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(GONE);
            }
        });
    }

    /** Each item: title, url and origin ("organic" for the publisher's own content). */
    private void showItems(JSONArray list) throws Exception {
        itemsView.removeAllViews();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            // getString throws for an item without a url or title, which fails the whole list.
            // origin is optional, and optString returns "" when it is missing, so such an item
            // counts as not organic.
            final String url = item.getString("url");
            final boolean organic = "organic".equals(item.optString("origin"));
            TextView row = new TextView(getContext());
            row.setText(item.getString("title"));
            // Padding values are in pixels.
            row.setPadding(24, 24, 24, 24);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(url, organic);
                }
            });
            itemsView.addView(row);
        }
        // The new height is known after the next layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                // The listener is told the height first, then the global receivers.
                int height = itemsView.getHeight();
                if (eventListener != null) eventListener.taboolaViewResizeHandler(TaboolaWidget.this, height);
                GlobalNotificationReceiver.notifyViewResized(TaboolaWidget.this, height);
            }
        });
    }

    private void onItemClick(String url, boolean organic) {
        GlobalNotificationReceiver.notifyItemDidClick(this);
        // Global receivers hear of the click first. With no listener the widget opens the url
        // itself; with a listener, it opens the url only when the handler returns true.
        if (eventListener == null || eventListener.taboolaViewItemClickHandler(url, organic)) {
            // FLAG_ACTIVITY_NEW_TASK allows the start even when the view's context is not an
            // activity.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The framework clears this request at the start of every gesture, so it is made again on
        // each ACTION_DOWN; it keeps the parent from taking the later move events.
        if (interceptScroll && ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
