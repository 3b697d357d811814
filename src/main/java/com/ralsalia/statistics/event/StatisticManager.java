/*
 * Collects analytics events and uploads them, caching whatever fails to send. Callers queue events
 * with onEvent, and the single SaveThread takes each one, wraps it in a new LogData appended to
 * the shared logDatas list, saves it through LogDB and reschedules mPostAllDataRunnable five
 * seconds later, so a burst of events leads to one upload. postAllData snapshots and clears the
 * list, then posts each entry with events through StatisticHttp, deleting its stored row on
 * success or putting it back at the list head on failure. Code that changes logDatas synchronizes
 * on the list itself, and init must run first because every path uses the context it stores.
 */
package com.ralsalia.statistics.event;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class StatisticManager {

    /**
     * Set only by init and passed to LogData, LogDB and StatisticHttp, so it is null until init
     * has run.
     */
    private static Context sContext;

    /**
     * The null check in init keeps a repeated init call from starting a second consumer of the
     * queue.
     */
    private static SaveThread statistic_thread;

    public static String APPKEY = "UnYvEz";

    /**
     * Pending LogData entries waiting to be uploaded, also used as the lock object for itself.
     * Entries come from stored rows at init, from SaveThread and from failed posts.
     */
    private static ArrayList<LogData> logDatas = new ArrayList<>();

    /**
     * Maps a page name to the elapsedRealtime stamp from onResume. A second onResume for the same
     * page overwrites the earlier start.
     */
    private static HashMap<String, Long> pageDuration = new HashMap<>();

    /**
     * Bounded at 10000 events, so onEvent blocks while SaveThread is behind by that many.
     */
    private static BlockingQueue<LogDataEvent> queue = new LinkedBlockingQueue<>(10000);

    /**
     * Runs LogDB writes and deletes so that HTTP callbacks do not wait on the database.
     */
    private static ExecutorService cachedThread = Executors.newCachedThreadPool();

    /**
     * 初始化信息
     * 
     * @param context
     */
    public static void init(Context context) {
        sContext = context;
        // Loads stored rows on its own thread and starts the daily active task only after the load
        // finishes.
        new Thread() {

            @Override
            public void run() {
                // Joins the stored rows to the cache the SaveThread is already filling; a row it
                // has just saved is held once.
                synchronized (logDatas) {
                    for (LogData data : LogDB.getInstance(sContext).query()) {
                        if (!logDatas.contains(data)) logDatas.add(data);
                    }
                }
                StatisticService.instance.startActiveTask(sContext);
            }
        }.start();
        // Runs alongside the loading thread, so this startup upload sends only what the list holds
        // at the moment it checks.
        new Thread(mPostAllDataRunnable).start();

        if (statistic_thread == null) {
            statistic_thread = new SaveThread("statistic_thread");
            statistic_thread.start();
        }
    }

    public static void startLocation() {
    }

    /**
     * 进入页面
     * 
     * @param page 页面名称
     */
    public static void onResume(String page) {
        if (!TextUtils.isEmpty(page)) {
            // elapsedRealtime is monotonic, so durations are not affected by wall-clock changes.
            pageDuration.put(page, SystemClock.elapsedRealtime());
        }
    }

    /**
     * 离开页面
     * 
     * @param classes 页面名称
     */
    public static void onPause(String classes, String activityName) {
        onPause(classes, activityName, "");
    }

    /**
     * 离开页面
     * 
     * @param classes 页面名称
     */
    public static void onPause(final String classes, String activityName, String reference) {
        if (!TextUtils.isEmpty(classes)) {
            try {
                // With no onResume stamp, get returns null and unboxing throws, which the catch
                // ignores. Example: onResume at 10000 ms and onPause at 13500 ms give 3500.
                long duration = SystemClock.elapsedRealtime() - pageDuration.get(classes);
                pageDuration.remove(classes);
                Log.e("LScreenImpl", "stay time ： " + duration);
            } catch (Exception e) {
                // 页面没有进入时间记录时忽略
            }
        }
    }

    /**
     * 用最后一条日志数据更新页面信息
     */
    public static void update(String page) {
        synchronized (logDatas) {
            if (logDatas.size() != 0) {
                // LogData.update may return the same entry or a new one. Only a new one is
                // appended, so it becomes the last entry for the next update.
                LogData data = logDatas.get(logDatas.size() - 1).update(sContext, page);
                if (data != logDatas.get(logDatas.size() - 1)) {
                    logDatas.add(data);
                }
            }
        }
    }

    /**
     * 发送事件
     * 
     * @param event 要发送的事件对象
     */
    public static void onEvent(LogDataEvent event) {
        try {
            // Blocks while the queue is full. An interrupt drops the event after printing the
            // trace.
            queue.put(event);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one event at once, skipping the queue and the database. It is cached only if the post
     * fails.
     */
    static protected void postEvent(LogDataEvent event) {
        Log.e("statistic", "statistic : event = " + event.en);
        LogData data = new LogData(sContext);
        data.addEvent(event);
        post(data);

    }

    static private void post(final LogData log) {
        StatisticHttp.getInstance(sContext).post(log, new StatisticHttp.ResultListener() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                // The failed log goes into the list and is saved in LogDB, so the next postAllData
                // or a later init retries it.
                synchronized (logDatas) {
                    /**
                     * 当发送过程中网络出现问题的时候缓存数据
                     */
                    logDatas.add(log);
                    cachedThread.execute(new Runnable() {

                        @Override
                        public void run() {
                            LogDB.getInstance(sContext).saveOrUpdate(log);
                        }
                    });
                }
            }
        });
    }

    public static void postAllData() {
        // Does nothing while offline and leaves the list intact.
        if (InnAndroidUtil.isNetworkConnected(sContext)) {
            ArrayList<LogData> datas = new ArrayList<LogData>();
            // Copying and clearing under the lock lets the network posts run without holding it.
            // Events that arrive meanwhile go into the emptied list.
            synchronized (logDatas) {
                for (LogData data : logDatas) {
                    datas.add(data);
                }
                logDatas.clear();
            }
            for (final LogData log : datas) {
                // Entries without events are neither posted nor put back, so they leave the list
                // but not the database.
                if (log.d.et.size() != 0) {
                    StatisticHttp.getInstance(sContext).post(log, new StatisticHttp.ResultListener() {

                        @Override
                        public void onSuccess() {
                            cachedThread.execute(new Runnable() {

                                @Override
                                public void run() {
                                    LogDB.getInstance(sContext).delete(log);
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            synchronized (logDatas) {
                                // Re-inserted at index 0 so it is retried before newer entries.
                                // Nothing is written to LogDB here; its row is deleted only on
                                // success.
                                logDatas.add(0, log);
                            }
                        }
                    });
                }
            }
        }
    }

    static private Runnable mPostAllDataRunnable = new Runnable() {

        @Override
        public void run() {
            // Reads the size without the lock, only to skip the network check when nothing is
            // pending.
            if (logDatas.size() > 0) {
                postAllData();
            }
        }
    };

    static class SaveThread extends Thread {

        public SaveThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            // Lowest priority keeps database saves from competing with app threads.
            Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
            // A separate looper thread runs the delayed upload, because SaveThread itself spends
            // its time blocked in take.
            HandlerThread postAllDataThread = new HandlerThread("postAllDataThread");
            postAllDataThread.start();
            Handler postAllDataHandler = new Handler(postAllDataThread.getLooper());

            while (true) {
                try {
                    LogDataEvent event = queue.take();

                    synchronized (logDatas) {
                        // Each event gets its own LogData entry, saved at once, so it survives a
                        // process restart.
                        logDatas.add(new LogData(sContext));
                        LogData data = logDatas.get(logDatas.size() - 1);
                        data.addEvent(event);
                        LogDB.getInstance(sContext).saveOrUpdate(data);

                        // Debounce step: events at 0 s, 2 s and 4 s cancel the earlier schedules
                        // and trigger one upload at 9 s.
                        postAllDataHandler.removeCallbacks(mPostAllDataRunnable);
                        postAllDataHandler.postDelayed(mPostAllDataRunnable, 5000);
                    }

                } catch (Exception e) {
                    // Logging and looping keeps the consumer alive after a failed save or an
                    // interrupt.
                    e.printStackTrace();
                }
            }
        }

    }
}
