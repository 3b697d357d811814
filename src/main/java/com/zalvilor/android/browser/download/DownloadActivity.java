/*
 * Both pages are built once in onCreate and held by the pager adapter's array for the activity's
 * life. Engine task events go through onTaskAdded, onTaskChanged or a full refresh: events for
 * tasks the list may lack reload it, events for known tasks update one row, and cancel or complete
 * also refresh the files page. Each event is passed on to DownloadNotificationHelper, and the
 * engine registration is undone in onDestroy.
 */
package com.zalvilor.android.browser.download;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.download.DownloadTaskListener;
import com.arialyy.aria.core.task.DownloadTask;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.activity.BaseActivity;
import com.zalvilor.android.browser.download.downloadview.DownloadView;
import com.zalvilor.android.browser.download.fileview.FilesView;

import java.util.ArrayList;
import java.util.List;

/**
 * The download manager: the download engine's tasks (downloading / downloaded) on one page and the
 * finished files by category on the other. Listens to the engine's task events for both pages and
 * the progress notification.
 */
public class DownloadActivity extends BaseActivity implements DownloadTaskListener {

    /** Enters delete mode on the downloads page. */
    public View editButton;
    /** True while the downloads page selects tasks for deletion instead of opening them. */
    public boolean deleteMode;
    /**
     * Final, so the list is changed in place and every holder of it sees the same selection.
     */
    public final List<AbsEntity> selectedEntities = new ArrayList<>();

    private DownloadView downloadView;
    private FilesView filesView;
    private DownloadNotificationHelper notificationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // Registering first also starts the engine for the views below.
        Aria.download(this).register();
        notificationHelper = new DownloadNotificationHelper(getApplicationContext());
        editButton = findViewById(R.id.tv_edit);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        downloadView = new DownloadView(this);
        filesView = new FilesView(this);
        // The same two view instances serve the pager for its whole life, so a page keeps its
        // state when it leaves and comes back on screen.
        final View[] pages = {downloadView, filesView};
        final String[] titles = {getString(R.string.download_title), getString(R.string.download_files)};
        ViewPager pager = findViewById(R.id.vp_download);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Adds the page itself and returns it as the key, which is why isViewFromObject
                // can compare by identity.
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view; it stays in pages and is added again by instantiateItem.
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tl_download)).setupWithViewPager(pager);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no engine event reaches the views once the screen is gone.
        Aria.download(this).unRegister();
        downloadView.unregisterNotification();
        super.onDestroy();
    }

    /** A task the list may not hold yet: the list is read again. */
    private void onTaskAdded(DownloadTask task) {
        // A full reload, since the task may not have a row to update yet.
        downloadView.resetAdapter();
        notificationHelper.onTaskRunning(task);
    }

    /** A task whose state or progress changed: its row and notification are updated. */
    private void onTaskChanged(DownloadTask task) {
        downloadView.updateEntity(task.getEntity());
        notificationHelper.onTaskRunning(task);
    }

    @Override
    public void onWait(DownloadTask task) {
        onTaskAdded(task);
    }

    @Override
    public void onPre(DownloadTask task) {
        onTaskChanged(task);
    }

    @Override
    public void onTaskPre(DownloadTask task) {
        onTaskChanged(task);
    }

    @Override
    public void onTaskResume(DownloadTask task) {
        onTaskChanged(task);
    }

    @Override
    public void onTaskStart(DownloadTask task) {
        onTaskAdded(task);
    }

    @Override
    public void onTaskStop(DownloadTask task) {
        onTaskChanged(task);
    }

    @Override
    public void onTaskCancel(DownloadTask task) {
        // A cancelled task leaves the list, so both pages are read again and its notification goes
        // through its own call, not the running one.
        downloadView.resetAdapter();
        filesView.refresh(this);
        notificationHelper.onTaskCancel(task);
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        onTaskChanged(task);
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        // A finished task moves from the downloads list to the files page, so both are refreshed.
        downloadView.resetAdapter();
        filesView.refresh(this);
        notificationHelper.onTaskComplete(task);
    }

    @Override
    public void onTaskRunning(DownloadTask task) {
        onTaskChanged(task);
    }

    /**
     * Nothing is updated here; the row and notification change with the next event for the task.
     */
    @Override
    public void onNoSupportBreakPoint(DownloadTask task) {
    }
}
