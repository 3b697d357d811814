/*
 * Hosts the downloads page: a RecyclerView backed by DownloadAdapter, an empty-state view, and a
 * delete bar driven by the activity's edit button. Every change of mode and every list refresh
 * swaps in a new DownloadAdapter, because the adapter reads the task list and the delete mode only
 * when it is built. State is shared with DownloadActivity through its deleteMode flag and
 * selectedEntities list, which the item holders also change. The view subscribes to
 * "notification_action" in its constructor, and unregisterNotification must be called to drop that
 * subscription.
 */
package com.zalvilor.android.browser.download.downloadview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.common.AbsEntity;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.download.DownloadActivity;
import com.wcc.framework.notification.NotificationCenter;
import com.wcc.framework.notification.TopicSubscriber;

import java.util.HashMap;
import java.util.List;

public class DownloadView extends RelativeLayout {

    private DownloadActivity activity;

    public static final String SELECT_TAG = "select";
    public static final String NO_SELECT_TAG = "no_select";
    DownloadAdapter adapter;

    private RecyclerView recyclerView;

    private TextView cancelView;
    private TextView deleteView;
    LinearLayout deleteLayout;

    private View rootView;

    /**
     * Any event on the subscribed topic rebuilds the adapter from Aria's current task list. The
     * topic and the event value are not used.
     */
    private TopicSubscriber<Integer> notificationSubscriber = new TopicSubscriber<Integer>() {
        @Override
        public void onEvent(String s, Integer integer) {
            onNotification(s, integer);
        }

        public void onNotification(String action, Integer data) {
            adapter = new DownloadAdapter(activity);
            recyclerView.setAdapter(adapter);
        }
    };

    /**
     * Forwards a single-row update. adapter is only set by the DownloadActivity constructor path.
     */
    public void updateEntity(AbsEntity entity) {
        adapter.updateEntity(entity);
    }

    public void resetAdapter() {
        adapter = new DownloadAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    /**
     * initViews must run before subscribing, because the subscriber uses recyclerView and
     * activity.
     */
    public DownloadView(DownloadActivity activity) {
        super(activity);
        this.activity = activity;
        onInit();
        initViews(activity);
        OALogger.recordEvent("downloadm_download_pv");
        NotificationCenter.getInstance().subscribe("notification_action", notificationSubscriber);
    }

    /**
     * Layout-inflation constructor. It sets neither activity nor the list views, so only the
     * DownloadActivity constructor gives a working page.
     */
    public DownloadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void onInit() {

    }

    private void initViews(DownloadActivity activity) {
        // Inflating with this as the parent attaches the layout directly to the view.
        rootView = LayoutInflater.from(activity).inflate(R.layout.view_page_download, this);
        recyclerView = rootView.findViewById(R.id.rv_download);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new DownloadAdapter(activity);
        recyclerView.setAdapter(adapter);
        cancelView = rootView.findViewById(R.id.tv_cancel);
        deleteView = rootView.findViewById(R.id.tv_del);
        deleteLayout = rootView.findViewById(R.id.ll_del);
        // When there are no tasks, the empty state is shown and the method returns before the edit
        // button listener is set, so edit has no effect until a new DownloadView is created.
        List<AbsEntity> data = Aria.download(this).getTotalTaskList();
        if (data == null || data.isEmpty()) {
            rootView.findViewById(R.id.rl_no_download).setVisibility(View.VISIBLE);
            return;
        }else {
            HashMap<String, String> event = new HashMap<>();
            event.put("downloadm_files_count", String.valueOf(data.size()));
            OALogger.recordEventWithParams("downloadm_download_files", event);
        }
        // Edit enters delete mode. It clears the selection, shows the delete bar, and rebuilds the
        // adapter so new holders show their checkboxes and bind selection click handlers.
        activity.editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadView.this.activity.selectedEntities.clear();
                activity.deleteMode = true;
                // The selection was just cleared, so delete starts disabled and greyed out. The
                // item holders enable it once something is selected.
                if (activity.selectedEntities.isEmpty()) {
                    deleteView.setClickable(false);
                    deleteView.setTextColor(Color.parseColor("#4c000000"));
                } else {
                    deleteView.setClickable(true);
                    deleteView.setTextColor(Color.parseColor("#FF333333"));
                }
                deleteLayout.setVisibility(View.VISIBLE);
                adapter = new DownloadAdapter(activity);
                recyclerView.setAdapter(adapter);
                // Cancel leaves delete mode and rebuilds the adapter, so the rows lose their
                // checkboxes and get the open-file click handler again.
                cancelView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.deleteMode = false;
                        deleteLayout.setVisibility(View.GONE);
                        resetAdapter();
                    }
                });
                deleteView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final DownDelDialog dialog = new DownDelDialog(activity);
                        // Confirm cancels each selected DownloadEntity through Aria with
                        // cancel(true), logging one event per entity. Other entity types are
                        // skipped.
                        dialog.setConfirmListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                for (AbsEntity entity : activity.selectedEntities) {
                                    if (entity instanceof DownloadEntity) {
                                        OALogger.recordEvent("downloadm_files_catagory_delete");
                                        Aria.download(this).load(entity.getId()).cancel(true);
                                    }
                                }
                                dialog.dismiss();
                                activity.deleteMode = false;
                                deleteLayout.setVisibility(View.GONE);
                                // The list is rebuilt after a 500 ms delay on a Handler tied to
                                // the thread handling the click. deleteMode is already false then,
                                // so the new rows show no checkboxes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter = new DownloadAdapter(activity);
                                        recyclerView.setAdapter(adapter);
                                    }
                                },500);
                            }
                        });
                        dialog.show();
                    }
                });
                deleteView.setClickable(!activity.selectedEntities.isEmpty());
            }
        });
    }

    public void unregisterNotification() {
        NotificationCenter.getInstance().unsubscribe("notification_action", notificationSubscriber);
    }
}
