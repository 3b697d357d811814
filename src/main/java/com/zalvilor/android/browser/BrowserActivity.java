/*
 * Hosts the browser screen and forwards the lifecycle, new intents, Back, and permission and
 * activity results to a Controller made in onCreate. onCreate also starts a worker HandlerThread,
 * the clipboard watcher service and the periodic notification job, and shows the update,
 * default-browser and home-page prompts. It subscribes two topic listeners: one reveals the
 * video-download button with a URL, the other fetches search hot words. onDestroy undoes both
 * subscriptions, destroys the Controller and quits the worker thread, so the thread and the
 * listeners live as long as the activity.
 */
package com.zalvilor.android.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.wcc.framework.notification.NotificationCenter;
import com.wcc.framework.notification.TopicSubscriber;
import com.zalvilor.android.browser.clipboard.TipViewController;
import com.zalvilor.android.browser.download.BrowserDownloadManager;
import com.zalvilor.android.browser.manager.DefaultBrowserGuideManager;
import com.zalvilor.android.browser.manager.HomePageSelectManager;
import com.zalvilor.android.browser.manager.ScoreControlManager;
import com.zalvilor.android.browser.manager.UpdateDialogManager;
import com.zalvilor.android.browser.service.CBWatcherService;
import com.zalvilor.android.browser.service.NotificationJobService;
import com.zalvilor.android.browser.task.HotWordTask;
import com.zalvilor.android.browser.video.facebook.FBJSBridger;

/**
 * The browser screen: home, the URL bar, the tabs' pages and the bottom tool bar. The Controller
 * does the work; this activity hands it the lifecycle, Back and results.
 */
public class BrowserActivity extends AppCompatActivity {

    /** True between onResume and onPause. */
    public boolean isForeground;

    private Controller controller;
    private HandlerThread workerThread;

    /** A page script found a video to download: the download button offers its URL. */
    private final TopicSubscriber<String> videoDownloadSubscriber = new TopicSubscriber<String>() {
        @Override
        public void onEvent(String topic, String url) {
            // The URL rides on the button's tag until the button is clicked.
            View button = findViewById(R.id.iv_video_download);
            button.setTag(url);
            button.setVisibility(View.VISIBLE);
        }
    };

    /** The periodic notification job asks for fresh search-bar hot words. */
    private final TopicSubscriber<String> hotWordSubscriber = new TopicSubscriber<String>() {
        @Override
        public void onEvent(String topic, String data) {
            // Hot words are fetched with the application context, so the task does not hold this
            // activity.
            new HotWordTask().fetchHotWords(getApplicationContext());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The thread is started here, before the Controller is built, and quit in onDestroy.
        workerThread = new HandlerThread("BrowserWorker");
        workerThread.start();
        // The layout must be set before the Controller starts and before the findViewById call
        // below.
        setContentView(R.layout.activity_browser);
        controller = new Controller(this);
        // The launching intent is handled at start; later intents arrive through onNewIntent.
        controller.start(getIntent());
        NotificationCenter.getInstance().subscribe(FBJSBridger.showDownloadButton, videoDownloadSubscriber);
        findViewById(R.id.iv_video_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides once pressed and downloads the URL its tag holds.
                v.setVisibility(View.GONE);
                BrowserDownloadManager.getInstance().startDownload(BrowserActivity.this, (String) v.getTag());
            }
        });
        startService(new Intent(this, CBWatcherService.class));
        NotificationCenter.getInstance().subscribe(NotificationJobService.updateSearchBarTopic, hotWordSubscriber);
        NotificationJobService.scheduleJob(this);
        UpdateDialogManager.getInstance().checkUpdate(this);
        DefaultBrowserGuideManager.getInstance().show(this);
        HomePageSelectManager.getInstance().show(this, new HomePageSelectManager.HomePageSelectListener() {
            @Override
            public void onHomePageSelected() {
                // Picking a home page shows the home at once, without animation, and closes any
                // URL search.
                controller.getUi().showHome(false, true);
            }
        });
    }

    public Controller getController() {
        return controller;
    }

    /** A background thread for work the browser views must not do on the UI thread. */
    public HandlerThread getWorkerThread() {
        return workerThread;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        controller.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        controller.handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        controller.getUi().onResume();
        ScoreControlManager.getInstance().showDialog(this);
        TipViewController.showChangedClip(this, new TipViewController.ViewDismissHandler() {
            @Override
            public void onTipOpened(Uri uri) {
                controller.loadUrl(null, uri.toString());
            }
        });
    }

    @Override
    protected void onPause() {
        // The foreground flag drops before the Controller pauses.
        isForeground = false;
        controller.onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back is handled wholly by the Controller; super.onBackPressed is not called here.
        controller.onBackKey();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        NotificationCenter.getInstance().unsubscribe(FBJSBridger.showDownloadButton, videoDownloadSubscriber);
        NotificationCenter.getInstance().unsubscribe(NotificationJobService.updateSearchBarTopic, hotWordSubscriber);
        controller.destroy();
        // Quitting ends the worker looper, and any work still queued on it is dropped.
        workerThread.quit();
        super.onDestroy();
    }
}
