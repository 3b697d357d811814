/*
 * Buffers log messages, saves each to a local cache, and uploads them from a dedicated handler
 * thread. Public log calls from other threads are posted as MSG_ADD to the handler. dispatch then
 * queues the message in memory, saves it through TLogModelDao and schedules a send. runSchedule
 * starts one RuntimeIO at a time. Its callback comes back through onBatchResult, which drops the
 * delivered messages from the cache and from memory, then reschedules. start() must be called
 * before sending can begin: the thread reloads cached messages and sets ready, and sends are gated
 * on that flag.
 */
package com.zalvilor.android.browser.stat.tlog;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zalvilor.android.browser.stat.LogMessage;
import com.zalvilor.android.browser.util.NetworkUtils;
import com.zalvilor.android.browser.util.log.Logger;
import com.wcc.framework.network.NetworkHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class TLogManager {


    private static final String TAG = "TLogManager";
    /**
     * Upper bound on normal messages per upload. Realtime messages are sent one per RuntimeIO
     * because runSchedule peeks only the head of their queue.
     */
    private static final int BATCH_SIZE = 10;

    private static final int MSG_ADD = 1;
    private static final int MSG_SCHEDULE = 2;
    private static final int MSG_BATCH_RESULT = 3;
    private LogStrategy strategy = null;
    /**
     * Volatile because it is replaced once, from the main looper to the tlog looper. Both the
     * posting path and isOnLogThread read whichever handler is current.
     */
    private volatile Handler handler = null;
    private HandlerThread handlerThread;

    /**
     * Only a change to Wi-Fi reachability triggers a send, through onNetworkReachable. Every other
     * status is ignored.
     */
    private NetworkHelper.NetworkInductor networkInductor = new NetworkHelper
            .NetworkInductor() {
        @Override
        public void onNetworkStatusChanged(NetworkHelper.NetworkStatus networkStatus) {
            if (networkStatus.equals(NetworkHelper.NetworkStatus.NetworkReachableViaWiFi)) {
                onNetworkReachable();
            }
        }
    };
    /**
     * Gates both scheduleSend and the MSG_SCHEDULE handler. markReady sets it after the cache
     * reload, and onNetworkReachable sets it on a Wi-Fi event.
     */
    private boolean ready = false;
    private TLogModelDao modelDao;

    private List<LogMessage> normalLogs;
    private LinkedList<LogMessage> realtimeLogs;
    private RuntimeIO runtimeIO;

    /**
     * Both outcomes go through onBatchResult, with 0 meaning success. onBatchResult re-posts
     * itself if the callback arrives on another thread.
     */
    private RuntimeIO.Callback callback = new RuntimeIO.Callback() {
        @Override
        public void onSuccess(BatchLog batchLog) {
            onBatchResult(0, batchLog);
        }

        @Override
        public void onError(int error, BatchLog batchLog) {
            onBatchResult(error, batchLog);
        }
    };

    private TLogManager(Context context) {
        strategy = LogStrategy.normal;
        this.normalLogs = new ArrayList<>();
        this.realtimeLogs = new LinkedList<>();
        modelDao = new TLogModelDao(context);
        // Until start() rebinds it, this handler targets the main looper. So before then, a call
        // made on the main thread counts as "on the log thread" and is processed inline.
        handler = new LogHandler(Looper.getMainLooper());
    }

    public static TLogManager create(Context context) {
        return new TLogManager(context);
    }

    private LogStrategy currentStrategy() {
        return strategy;
    }

    /**
     * HandlerThread.getLooper blocks until the thread's looper exists, so bindLooper runs after
     * the thread is live. onLooperPrepared also calls bindLooper, and the looper check there makes
     * the second call a no-op.
     */
    public void start() {
        handlerThread = new LogHandlerThread("tlog", this);
        handlerThread.start();
        bindLooper(handlerThread.getLooper());
        NetworkHelper.getInstance().registerInductor(networkInductor);
    }

    void markReady() {
        this.ready = true;
    }

    /**
     * Synchronized so that start() and onLooperPrepared, which run on different threads, create at
     * most one LogHandler for the tlog looper.
     */
    private synchronized void bindLooper(Looper looper) {
        if (handler.getLooper() != looper) {
            handler = new LogHandler(looper);
        }
    }

    /**
     * saveMessage writes the new row id into message.id, which later deletes rely on. A failure is
     * only printed, so the message stays in memory but is not cached.
     */
    void addToCache(LogMessage message) {
        Logger.debug(TAG, "addToCache");

        try {
            modelDao.saveMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void deleteFromCache(LogMessage message) {
        Logger.debug(TAG, "deleteFromCache");
        modelDao.deleteById(message);
    }


    void deleteAllFromCache(List<LogMessage> message) {
        Logger.debug(TAG, "deleteFromCache");
        try {
            modelDao.deleteAll(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void log(LogMessage msg) {
        LogStrategy strategy = this.currentStrategy();
        this.logWithStrategy(msg, strategy);
    }

    public void logWithStrategy(LogMessage msg, LogStrategy strategy) {
        TLogInfo tInfo = new TLogInfo(msg, strategy);
        this.dispatch(tInfo);
    }

    private boolean isOnLogThread() {
        return Thread.currentThread() == handler.getLooper().getThread();
    }


    /**
     * Off the log thread the message is posted as MSG_ADD, and LogHandler calls dispatch again on
     * the log thread, where the else branch runs. The in-memory lists are therefore only touched
     * from the handler's thread.
     */
    void dispatch(final TLogInfo tInfo) {
        if (!isOnLogThread()) {
            handler.obtainMessage(MSG_ADD, tInfo).sendToTarget();
        } else {
            if (tInfo.strategy.equals(LogStrategy.realtime)) {
                realtimeLogs.add(tInfo.message);
            } else {
                normalLogs.add(tInfo.message);
            }
            addToCache(tInfo.message);
            scheduleSend();
        }
    }

    void onNetworkReachable() {
        ready = true;
        scheduleSend();
    }

    /**
     * Removing any pending MSG_SCHEDULE first collapses bursts: three messages logged 30 ms apart
     * produce a single runSchedule about 100 ms after the last one. Nothing is scheduled while
     * ready is false.
     */
    private void scheduleSend() {
        if (ready) {
            handler.removeMessages(MSG_SCHEDULE);
            handler.sendEmptyMessageDelayed(MSG_SCHEDULE, 100);
        }
    }


    private LogMessage peekRealtime() {
        return this.realtimeLogs.peek();
    }

    /**
     * Copies the first min(10, size) entries, so 23 queued logs give 10 and 4 give 4. The copy
     * stays valid after onBatchResult later removes those entries from normalLogs, which a subList
     * view would not.
     */
    private List<LogMessage> buildNormalBatch() {
        int batchSize = Math.min(BATCH_SIZE, normalLogs.size());
        List<LogMessage> messages = new ArrayList<LogMessage>(batchSize);
        messages.addAll(normalLogs.subList(0, batchSize));
        return messages;
    }

    /**
     * A non-null runtimeIO means an upload is in flight, so no second one starts. With no network
     * the run is dropped, and the next log call, batch result or Wi-Fi event schedules another.
     * Realtime messages are always sent before any normal batch.
     */
    private void runSchedule() {
        Logger.debug(TAG, "runtime schedule");

        if (runtimeIO == null && (normalLogs.size() != 0 || realtimeLogs.size() != 0)) {

            if (!NetworkUtils.isNetworkAvailable()) {
                Logger.warn(TAG, "no available network, discard this schedule!!!");
                return;
            }
            LogMessage realtime = peekRealtime();
            if (realtime != null) {
                runtimeIO = new RuntimeIO(realtime, LogStrategy.realtime);
            } else {
                List<LogMessage> batch = buildNormalBatch();
                if (batch == null || batch.isEmpty()) {
                    Logger.warn(TAG, "no logs to send");
                    return;
                }
                runtimeIO = new RuntimeIO(batch, LogStrategy.normal);
            }

            runtimeIO.setCallback(callback);
            runtimeIO.start();
        }
    }


    /**
     * Clears only the in-memory normal queue. Cached rows, the realtime queue and any upload in
     * flight are left as they are.
     */
    void stopAll(int cause) {

        Logger.debug(TAG, "Tlog  stopAll cause=" + cause);
        this.normalLogs.clear();
    }


    /**
     * Clearing runtimeIO first lets the next runSchedule start a new upload. On failure the
     * messages stay at the head of their queue and are resent on the next run. On success their
     * rows are deleted and they are removed from the queue that matches the batch's strategy.
     */
    void onBatchResult(int result, BatchLog batch) {
        if (!isOnLogThread()) {
            handler.sendMessage(handler.obtainMessage(MSG_BATCH_RESULT, result, 0, batch));
        } else {
            runtimeIO = null;
            if (result == 0) {
                deleteAllFromCache(batch.logs);
                if (batch.strategy.equals(LogStrategy.realtime)) {
                    realtimeLogs.removeAll(batch.logs);
                } else {
                    normalLogs.removeAll(batch.logs);
                }
            }

            // With result ERROR_STOP no new send is scheduled; any other result schedules the next run.
            if (result != RuntimeIO.ERROR_STOP) {
                scheduleSend();
            }
        }
    }

    /**
     * MSG_ADD and MSG_BATCH_RESULT re-enter dispatch and onBatchResult on this handler's thread.
     * There isOnLogThread is true, so they take the inline branch instead of posting again.
     */
    private class LogHandler extends Handler {

        public LogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADD:
                    TLogInfo tlog = (TLogInfo) msg.obj;

                    TLogManager.this.dispatch(tlog);

                    break;
                case MSG_SCHEDULE:
                    removeMessages(MSG_SCHEDULE);
                    if (ready) {
                        TLogManager.this.runSchedule();
                    }
                    break;
                case MSG_BATCH_RESULT:
                    int result = msg.arg1;
                    BatchLog batch = (BatchLog) msg.obj;
                    TLogManager.this.onBatchResult(result, batch);
                    break;
            }
        }
    }

    private static class LogHandlerThread extends HandlerThread {

        /**
         * Held weakly so that the running thread does not keep the manager reachable.
         */
        WeakReference<TLogManager> managerRef;

        public LogHandlerThread(String name, TLogManager manager) {
            super(name);
            this.managerRef = new WeakReference<TLogManager>(manager);
        }

        @Override
        public void run() {
            super.run();
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            TLogManager manager = managerRef.get();
            if (manager != null) {
                manager.bindLooper(getLooper());
                try {
                    manager.modelDao.clear();

                    //load logs from db
                    Collection<LogMessage> logs = manager.modelDao.findAll();
                    if (logs != null && !logs.isEmpty()) {
                        manager.normalLogs.addAll(logs);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                manager.markReady();
            }
        }
    }
}
