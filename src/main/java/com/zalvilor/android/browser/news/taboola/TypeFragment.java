/*
 * Hosts one Taboola widget for a single placement inside a fragment. newInstance stores the
 * placement ID in the arguments bundle, and onCreateView reads it back. onCreateView then
 * configures the widget, routes item clicks into the top BrowserActivity and requests content.
 * onResume and onPause register and unregister the global notification receiver. Its
 * taboolaDidReceiveAd callback sets contentLoaded, and refreshTaboola reads that flag to
 * re-request content only until the first ad arrives. The receiver is created in onCreateView, so
 * onResume depends on onCreateView having already run.
 */
package com.zalvilor.android.browser.news.taboola;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.R;
import com.cyratra.android.TaboolaWidget;
import com.cyratra.android.globalNotifications.GlobalNotificationReceiver;
import com.cyratra.android.listeners.TaboolaEventListener;
import com.cyratra.android.utils.SdkDetailsHelper;
import com.wcc.common.base.ActivityStackHelper;
import com.wcc.framework.log.NLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment showing a Taboola widget for one placement.
 */
public class TypeFragment extends Fragment implements GlobalNotificationReceiver.OnGlobalNotificationsListener {

    private static final String TAG = "TypeFragment";
    private static final String SAMPLE_PLACEMENT_ID = "123456";
    private static final String PLACEMENT_ID_KEY = "placementId";

    private List<ListItemsGenerator.FeedListItem> feedItems = new ArrayList<>();
    private GlobalNotificationReceiver notificationReceiver;

    private TaboolaWidget taboolaWidget;
    private String placementId;

    /**
     * False until taboolaDidReceiveAd fires. While it stays false, refreshTaboola asks the widget
     * to refresh.
     */
    private boolean contentLoaded = false;

    public boolean getContentLoaded() {
        return contentLoaded;
    }

    public void setContentLoaded(boolean loaded) {
        contentLoaded = loaded;
    }

    private Context context;

    /**
     * Fragments are re-created through this empty constructor, so the placement ID travels in the
     * arguments bundle rather than as a constructor parameter.
     */
    public TypeFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided placement ID.
     *
     * @param placementId the placement ID to use in the Taboola widget
     * @return A new instance of this fragment
     */

    public static TypeFragment newInstance(String placementId) {
        TypeFragment fragment = new TypeFragment();
        Bundle args = new Bundle();
        args.putString(PLACEMENT_ID_KEY, placementId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedItems.add(new ListItemsGenerator.RandomItem(Color.GRAY));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requires the fragment to have been built through newInstance. Without arguments,
        // getArguments() returns null and this line throws.
        placementId = getArguments().getString(PLACEMENT_ID_KEY);
        // Created here rather than in onCreate, so onResume and onPause use the receiver from the
        // most recent onCreateView.
        notificationReceiver = new GlobalNotificationReceiver();

        final View view = inflater.inflate(R.layout.fragment_type, container, false);
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Disable swipeRefreshLayout
        swipeRefreshLayout.setEnabled(false);
        // The trigger distance is in pixels. It has no effect while the layout is disabled, so
        // pull gestures never reach the listener below.
        swipeRefreshLayout.setDistanceToTriggerSync(300);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // taboolaWidget is assigned further down in this method, before any refresh could
                // fire. The spinner is cleared at once instead of waiting for content.
                taboolaWidget.fetchContent();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        taboolaWidget = (TaboolaWidget) view.findViewById(R.id.taboola_view);
        // Enable interception of scroll events by the widget

        taboolaWidget.setInterceptScroll(true);
        taboolaWidget.setProgressBarEnabled(true);

//配置进度条颜色 动画效果
        taboolaWidget.setProgressBarColor(Color.parseColor("#ffffff"));
        taboolaWidget.setProgressBarDuration(1);

        // The widget is made twice the display height, for example 3840 px on a 1920 px tall
        // display.
        taboolaWidget.getLayoutParams().height = SdkDetailsHelper.getDisplayHeight(view.getContext()) * 2;
        HashMap<String, String> extraProperties = new HashMap<>();

        extraProperties.put("useOnlineTemplate", "true");
        extraProperties.put("enableHorizontalScroll", "true");
//截获点击事件后Override URL
        extraProperties.put("allowNonOrganicClickOverride", "true");

        taboolaWidget.setExtraProperties(extraProperties);

        //获取截获点击事件url
        taboolaWidget.setTaboolaEventListener(new TaboolaEventListener() {
            @Override
            public boolean taboolaViewItemClickHandler(String url, boolean organic) {
                // The URL opens only when the foreground activity is a BrowserActivity. Otherwise
                // the click is dropped, and false is returned either way.
                Activity activity = ActivityStackHelper.getTopActivity();
                if (activity != null && (activity instanceof BrowserActivity)) {
                    BrowserActivity browserActivity = (BrowserActivity) activity;
                    browserActivity.getController().getUi().loadUrl(url, false);
                }


                return false;
            }

            @Override
            public void taboolaViewResizeHandler(TaboolaWidget taboolaWidget, int i) {

            }
        });

        // Set the placement ID, and call fetchContent to request content for the widget
        taboolaWidget.setPlacement(placementId);
        // The placement must be set before fetchContent so the request targets this fragment's
        // placement.
        taboolaWidget.fetchContent();

        return view;
    }

    public void refreshTaboola() {
        // The null check covers calls made before onCreateView. Once an ad has been received,
        // further calls do nothing.
        if (taboolaWidget != null && contentLoaded == false) {
            taboolaWidget.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //Enable triggering of Taboola notifications such as taboolaDidReceiveAd
        notificationReceiver.registerNotificationsListener(this);
        notificationReceiver.registerReceiver(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        notificationReceiver.unregisterNotificationsListener();
        notificationReceiver.unregisterReceiver(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NLog.debug(TAG, "onDestroy");
    }

    @Override
    public void taboolaDidReceiveAd(TaboolaWidget taboolaWidget) {
        NLog.debug(TAG, "taboolaDidReceiveAd---%s", placementId);
        // Set only once here. Nothing in this class clears it again, but a caller can use
        // setContentLoaded(false) to make refreshTaboola work again.
        if (contentLoaded == false) {
            setContentLoaded(true);

        }
    }

    @Override
    public void taboolaViewResized(TaboolaWidget taboolaWidget, int i) {

        NLog.debug(TAG, " taboolaViewResized---%s", placementId);
    }

    @Override
    public void taboolaItemDidClick(TaboolaWidget taboolaWidget) {

        NLog.debug(TAG, " taboolaItemDidClick---%s", placementId);
    }

    @Override
    public void taboolaDidFailAd(TaboolaWidget taboolaWidget, String s) {
        // A failure is only logged and contentLoaded stays false, so later refreshTaboola calls
        // still retry.
        NLog.debug(TAG, " taboolaDidFailAd---%s", placementId);
    }
}
