package com.zalvilor.android.browser;

import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.support.v7.app.AppCompatActivity;

/**
 * The browser screen: home, the URL bar, the tabs' pages and the bottom tool bar. The Controller
 * does the work; this activity hands it the lifecycle, Back and results.
 */
public class BrowserActivity extends AppCompatActivity {

    /** True between onResume and onPause. */
    public boolean isForeground;

    private Controller controller;
    private HandlerThread workerThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workerThread = new HandlerThread("BrowserWorker");
        workerThread.start();
        setContentView(R.layout.activity_browser);
        controller = new Controller(this);
        controller.start(getIntent());
    }

    public Controller getController() {
        return controller;
    }

    /** A background thread for work the browser views must not do on the UI thread. */
    public HandlerThread getWorkerThread() {
        return workerThread;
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
    }

    @Override
    protected void onPause() {
        isForeground = false;
        controller.onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        controller.onBackKey();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        controller.destroy();
        workerThread.quit();
        super.onDestroy();
    }
}
