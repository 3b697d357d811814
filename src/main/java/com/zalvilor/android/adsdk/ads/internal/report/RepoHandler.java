/*
 * Queues ad report events onto one background HandlerThread, which saves them to the local
 * RepoDataDao store and uploads them to the server in batches on a timer. Callers get the eagerly
 * built singleton through getInstance and call saveRepoEvent, which posts a SAVE_REPORT_EVENT
 * message. Building the instance starts the thread and schedules the first EVENT_UPLOAD one minute
 * later. Each upload drains the store in batches of up to 50 and then schedules the next one, so
 * store writes, reads and network posts all run one at a time in message order.
 */
package com.zalvilor.android.adsdk.ads.internal.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.zalvilor.android.adsdk.BuildConfig;
import com.zalvilor.android.adsdk.ads.database.RepoDataDao;
import com.zalvilor.android.adsdk.ads.internal.OpenAPIClient;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.SharedPreferenceUtils;

import org.json.JSONObject;

public class RepoHandler {

    /**
     * Message codes read by the switch in HandlerCallBack.
     */
    private static final int SAVE_REPORT_EVENT = 0;
    private static final int EVENT_UPLOAD = 1;

    /**
     * Application context taken from the first non-null context passed to getInstance; it stays
     * null until then.
     */
    private static Context mContext;
    private static final long FIRST_DELAYED = 60000;//1min
    private static final long CYCLE_DELAYED = 600000;//10min
    /**
     * Upper bound on rows fetched from the store for one post.
     */
    private static final int ONECE_NUM = 50;

    private HandlerThread BIThread;
    private Handler mHandler;
    private static final String THREAD_NAME = "RepoThread";

    /**
     * Static guard so that only the first startThread call schedules the initial upload.
     */
    private static boolean isStartAutoUpload = false;//only start once
    /**
     * Built when the class loads, so the worker thread exists before any caller supplies a
     * context.
     */
    private static RepoHandler mInstance = new RepoHandler();

    /**
     * A later call with a different context does not replace the stored one.
     */
    public static RepoHandler getInstance(Context context) {
        if (mContext == null && context != null) {
            mContext = context.getApplicationContext();
        }

        return mInstance;
    }

    /**
     * Only posts the event; the write to the store happens later on the worker thread.
     */
    public void saveRepoEvent(ReportEvent repoAdEvent) {
        if (repoAdEvent == null) {
            if (BuildConfig.DEBUG) {
                L.e(true, "repoAdEvent RepoHandler save null event");
            }
            return;
        }

        sendMessage(SAVE_REPORT_EVENT, repoAdEvent);
    }

    private RepoHandler() {
        startThread();
    }

    /**
     * Called from the constructor and again whenever the thread has died, replacing both the
     * thread and the handler.
     */
    private void startThread() {
        BIThread = new HandlerThread(THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND);
        BIThread.start();
        mHandler = new Handler(BIThread.getLooper(), new HandlerCallBack());
        if (!isStartAutoUpload) {
            startCycleUpload();
        }

    }

    private void sendMessage(int type, Object obj) {
        // The thread is checked before each message so a dead thread is restarted instead of
        // dropping the message.
        insureThreadAlive();
        Message message = mHandler.obtainMessage(type, obj);
        mHandler.sendMessage(message);
    }

    private void insureThreadAlive() {
        if (BIThread == null || !BIThread.isAlive()) {
            startThread();
        }
    }

    //start time thread for upload event
    private void startCycleUpload() {
        if (BuildConfig.DEBUG) {
            L.i(true, "repoAdEvent RepoHandler startCycleUpload");
        }

        isStartAutoUpload = true;
        mHandler.sendEmptyMessageDelayed(EVENT_UPLOAD, FIRST_DELAYED);
    }

    //start time thread for upload event cycle
    private void cycleUpload() {
        if (BuildConfig.DEBUG) {
            L.i(true, "repoAdEvent RepoHandler cycleUpload");
        }

        insureThreadAlive();
        mHandler.sendEmptyMessageDelayed(EVENT_UPLOAD, getDelay());
    }

    /**
     * The stored value is in seconds: 300 gives 300000 ms, while a missing value, 0 or a negative
     * value falls back to 600000 ms.
     */
    private long getDelay() {
        long delay = SharedPreferenceUtils.getValueOfSharedPreferences(mContext, "reportInterval", 0) * 1000;// server return second
        if (delay <= 0) {
            delay = CYCLE_DELAYED;
        }

        if (BuildConfig.DEBUG) {
            L.i(true, "repoAdEvent RepoHandler cycle delay:" + delay);
        }
        return delay;
    }

    //save repoEvent to sqlite
    private void saveEvent(ReportEvent repoAdEvent) {
        // Events handled before getInstance received a non-null context are dropped here.
        if (mContext != null && repoAdEvent != null) {
            RepoDataDao.getInstance(mContext).save(mContext, repoAdEvent);
        }
    }

    //upload all repoEvent from sqlite to server
    private void uploadAllEvent() {
        if (BuildConfig.DEBUG) {
            L.i(true, "repoAdEvent RepoHandler uploadAllEvent");
        }

        // A cursor of -1 starts the read from the beginning of the store.
        long lastId = -1;
        long exLastId;

        JSONObject repoJson = RepoDataDao.getInstance(mContext).getRepoJson(mContext, lastId, ONECE_NUM);

        while (repoJson != null) {
            exLastId = lastId;
            // The batch's last row id moves the cursor forward and is removed so it is not posted
            // with the batch.
            lastId = repoJson.optLong("lastId");
            repoJson.remove("lastId");

            if (sendLog(repoJson)) {
                // Rows go only after a successful post; rows from a failed batch stay stored and
                // are retried on the next cycle, since the cursor still moves past them during
                // this pass.
                RepoDataDao.getInstance(mContext).delete(exLastId, lastId);
            }
            // The loop ends when the store returns null for the rows after the cursor.
            repoJson = RepoDataDao.getInstance(mContext).getRepoJson(mContext, lastId, ONECE_NUM);
        }
    }

    //post reports to server synchronously
    private boolean sendLog(JSONObject postJson) {
        if (BuildConfig.DEBUG) {
            L.i(true, "repoAdEvent RepoHandler sendLog");
        }
        // The post blocks the worker thread until the server answers.
        return OpenAPIClient.getInstance(mContext).requestSynRepoPost(postJson);
    }

    private class HandlerCallBack implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {

            Object item = message.obj;
            switch (message.what) {
                case SAVE_REPORT_EVENT:
                    if (item != null) {
                        saveEvent((ReportEvent) item);
                    }
                    break;
                // Upload runs before rescheduling, so the next interval counts from the end of
                // this pass.
                case EVENT_UPLOAD:
                    uploadAllEvent();
                    cycleUpload();
                    break;
                default:
                    break;
            }
            // Returning true stops Handler from also calling its own handleMessage.
            return true;
        }
    }
}
