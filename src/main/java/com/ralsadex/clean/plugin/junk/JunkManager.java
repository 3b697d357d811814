/*
 * Combines several junk scanners into one scan-and-clean flow. scanJunk builds one sub-scanner per
 * listener from the result type that listener declares, runs them one after another, and merges
 * their sizes and progress into one JunkResult reported to this object's own listeners. cleanJunk
 * later calls clean on those same scanners on a worker thread and reports the combined size, so it
 * needs a finished scanJunk first. scanParams is non-null only while a scan runs and both blocks
 * cleaning and lets cancel log an abort; scans and cleans log sdk_clean statistics and re-arm a
 * 15-minute protect-time callback.
 */
package com.ralsadex.clean.plugin.junk;

import android.content.Context;
import android.util.ArrayMap;

import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsadex.clean.plugin.R;
import com.ralsadex.clean.plugin.callback.OnCompletedListener;
import com.ralsadex.clean.plugin.config.local.LocalConfig;
import com.ralsadex.clean.plugin.junk.scan.Scanner;
import com.ralsadex.clean.plugin.junk.scan.ad.AdRubbishScanner;
import com.ralsadex.clean.plugin.junk.scan.apk.ApkScanner;
import com.ralsadex.clean.plugin.junk.scan.app.AppCacheScanner;
import com.ralsadex.clean.plugin.junk.scan.memory.MemoryScanner;
import com.ralsadex.clean.plugin.junk.scan.residual.ResidualScanner;
import com.ralsadex.clean.plugin.junk.scan.system.SystemCacheScanner;
import com.ralsadex.clean.plugin.junk.utils.FileUtil;
import com.ralsadex.clean.plugin.notification.NotificationReceiver;
import com.ralsadex.clean.plugin.statistic.StatisticApi;
import com.ralsadex.clean.plugin.task.TaskManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends Scanner so it reuses the inherited listener list, cancelled flag, handler and
 * latestResult while acting as a scanner over other scanners.
 */
public class JunkManager extends Scanner {

    public static class JunkResult extends Scanner.Result {
    }

    /**
     * Set by scanJunk and kept after it returns, so bindListeners and cleanJunk reach the same
     * scanner objects; cancel clears it.
     */
    private Scanner[] scanners = null;
    private ArrayMap<String, String> scanParams;

    /**
     * Captured at scan time because scanJunk clears NotificationReceiver.hasReceived; cleanJunk
     * uses it for its entry tag and resets it after a clean.
     */
    boolean fromNotification = false;
    /**
     * When set, cleanJunk stops between scanners and delivers no result. Only cancelClean
     * sets it.
     */
    volatile boolean cleanCancelled = false;
    /**
     * Calls every JunkProtectTimeListener registered on CleanSdk; it is posted 15 minutes after
     * each scan or completed clean, replacing any post still pending.
     */
    Runnable protectTimeTask = new Runnable() {
        @Override
        public void run() {
            List<CleanSdk.JunkProtectTimeListener> junkProtectTimeListeners = CleanSdk.getInstance().protectTimeListeners;
            if (junkProtectTimeListeners.size() > 0) {
                for (CleanSdk.JunkProtectTimeListener listener : junkProtectTimeListeners) {
                    listener.onJunkProtectTime();
                }
            }
        }
    };

    /**
     * cleanedSize uses the same units as scan sizes and is shown in message through
     * FileUtil.formatSize.
     */
    public static class CleanJunkResult {
        public long cleanedSize;
        public String message;
    }

    public JunkManager(OnScanListener<JunkResult> listener) {
        super(listener);
    }

    /**
     * A null listener is ignored; otherwise the listener is registered and immediately sent the
     * current combined result, if any, so a late listener sees progress made so far.
     */
    @Override
    public void addListener(OnScanListener listener) {
        if (listener == null) {
            return;
        }

        super.addListener(listener);
        deliverResult(listener);
    }

    public void deliverResult(OnScanListener<JunkResult> listener) {
        // getResult is null when nothing is recorded, and then nothing is sent.
        JunkResult result = getResult();
        if (result != null) {
            listener.onScanUpdate(result);
        }
    }

    /**
     * 扫描垃圾文件
     *
     * @return 占用垃圾文件大小
     */
    public long scanJunk(Context context, OnScanListener... listeners) {
        // Only a null array skips scanning and returns the last known total; a call with no
        // listeners passes an empty array and still runs a scan with no sub-scanners.
        if (listeners == null) {
            return latestResult != null ? latestResult.size : 0;
        }
        // Read before hasReceived is cleared below, for the later cleanJunk statistics.
        fromNotification = NotificationReceiver.hasReceived;
        scanParams = new ArrayMap<>();
        scanParams.put("entry", NotificationReceiver.hasReceived ? "2" : "1");
        scanParams.put("pkg", context.getPackageName());
        scanParams.put("action", "1");
        long starttime = System.currentTimeMillis();
        StatisticApi.getInstance().logEvent("sdk_clean", scanParams);

        // Replaces any earlier scanners; a listener whose result type is not recognised gets no
        // scanner.
        scanners = createScanners(listeners);
        // Runs after the new scanners are assigned, so the override reaches them as well as this
        // object.
        resume();

        notifyStarted(context, createResult());

        // Returns only after scan has been called on each scanner in turn, or the loop has stopped
        // on cancel.
        Scanner.Result result = runScanners(context, scanners);

        // Clearing scanParams ends the scanning window: cancel no longer logs an abort and
        // cleanJunk may proceed.
        scanParams = null;
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("entry", NotificationReceiver.hasReceived ? "2" : "1");
        params.put("pkg", context.getPackageName());
        params.put("action", "2");
        params.put("scantime", String.valueOf(System.currentTimeMillis()-starttime));
        // suggest is the combined size found by all scanners.
        params.put("suggest", String.valueOf(result.size));
        StatisticApi.getInstance().logEvent("sdk_clean", params);

        NotificationReceiver.hasReceived = false;
        notifyFinished(context, createResult(), result.size);

        // Returns the size from latestResult, not from the local result, and 0 when none is
        // recorded.
        return latestResult != null ? latestResult.size : 0;
    }

    /**
     * Maps each listener to a scanner by the first type argument of its generic superclass,
     * testing the result classes in the order shown; the first match wins, and a listener whose
     * class has no parameterised superclass gets no scanner.
     */
    private Scanner[] createScanners(OnScanListener... listeners) {
        List<Scanner> list = new ArrayList<>();
        for (OnScanListener listener : listeners) {
                Class<?> resultType = getResultType(listener);
                if (resultType != null) {
                    if (SystemCacheScanner.SystemCacheResult.class.isAssignableFrom(resultType)) {
                        list.add(new SystemCacheScanner(listener));
                    } else if (AppCacheScanner.AppCacheResult.class.isAssignableFrom(resultType)) {
                        list.add(new AppCacheScanner(listener));
                    } else if (ResidualScanner.ResidualResult.class.isAssignableFrom(resultType)) {
                        list.add(new ResidualScanner(listener));
                    } else if (AdRubbishScanner.AdRubbishResult.class.isAssignableFrom(resultType)) {
                        list.add(new AdRubbishScanner(listener));
                    } else if (ApkScanner.ApkScanResult.class.isAssignableFrom(resultType)) {
                        list.add(new ApkScanner(listener));
                    } else if (MemoryScanner.MemoryResult.class.isAssignableFrom(resultType)) {
                        list.add(new MemoryScanner(listener));
                    }
                }
        }
        return list.toArray(new Scanner[0]);
    }

    /**
     * Attaches further listeners to the scanners from an earlier scanJunk, using the same
     * result-type test as createScanners, and sends each its scanner's latest result at once; does
     * nothing before a scan or after cancel, and a listener whose scanner type was not created is
     * dropped.
     */
    public void bindListeners(OnScanListener... listeners) {
        if (listeners == null || scanners == null) {
            return;
        }

        for (OnScanListener listener : listeners) {
            Class<?> resultType = getResultType(listener);
            if (resultType != null) {
                if (SystemCacheScanner.SystemCacheResult.class.isAssignableFrom(resultType)) {
                    Scanner scanner = findScanner(scanners, SystemCacheScanner.class);
                    if (scanner != null) {
                        scanner.addListener(listener);
                        if (scanner.latestResult != null) {
                            listener.onScanUpdate(scanner.latestResult);
                        }
                    }
                } else if (AppCacheScanner.AppCacheResult.class.isAssignableFrom(resultType)) {
                    Scanner scanner = findScanner(scanners, AppCacheScanner.class);
                    if (scanner != null) {
                        scanner.addListener(listener);

                        if (scanner.latestResult != null) {
                            listener.onScanUpdate(scanner.latestResult);
                        }
                    }
                } else if (ResidualScanner.ResidualResult.class.isAssignableFrom(resultType)) {
                    Scanner scanner = findScanner(scanners, ResidualScanner.class);
                    if (scanner != null) {
                        scanner.addListener(listener);
                        if (scanner.latestResult != null) {
                            listener.onScanUpdate(scanner.latestResult);
                        }
                    }
                } else if (AdRubbishScanner.AdRubbishResult.class.isAssignableFrom(resultType)) {
                    Scanner scanner = findScanner(scanners, AdRubbishScanner.class);
                    if (scanner != null) {
                        scanner.addListener(listener);
                        if (scanner.latestResult != null) {
                            listener.onScanUpdate(scanner.latestResult);
                        }
                    }
                } else if (ApkScanner.ApkScanResult.class.isAssignableFrom(resultType)) {
                    Scanner scanner = findScanner(scanners, ApkScanner.class);
                    if (scanner != null) {
                        scanner.addListener(listener);
                        if (scanner.latestResult != null) {
                            listener.onScanUpdate(scanner.latestResult);
                        }
                    }
                } else if (MemoryScanner.MemoryResult.class.isAssignableFrom(resultType)) {
                    Scanner scanner = findScanner(scanners, MemoryScanner.class);
                    if (scanner != null) {
                        scanner.addListener(listener);
                        if (scanner.latestResult != null) {
                            listener.onScanUpdate(scanner.latestResult);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first scanner that is an instance of the given class, or null.
     */
    private Scanner findScanner(Scanner[] scanners, Class<?> resultType) {
        for (Scanner scanner : scanners) {
            if (resultType.isInstance(scanner)) {
                return scanner;
            }
        }

        return null;
    }

    /**
     * Any failure, such as a superclass that is not parameterised or a type argument that is
     * itself generic, is printed and gives null.
     */
    private Class<?> getResultType(Object obj) {
        try {
            ParameterizedType genericSuperclass = (ParameterizedType) obj.getClass().getGenericSuperclass();
            Type[] actualTypeArguments = genericSuperclass.getActualTypeArguments();
            return (Class<?>) actualTypeArguments[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Gives each scanner a 0 to 100 share of 100 times the scanner count and reports a combined
     * percentage. With 3 scanners totalProgress is 300; while the second is at 40 and the first
     * finished at 100, progress is (40 + 100) × 100 / 300 = 46 after truncation.
     */
    protected Scanner.Result runScanners(final Context context, final Scanner[] scanners) {
        final Scanner.Result scanResult = createResult();
        // scanning
        scanResult.state = 1;

        final int len = scanners.length;
        final int totalProgress = 100 * len;
        // Single-element arrays let the listener created in each pass read running totals that
        // change after it is made.
        long[] sumSize = {scanResult.size};
        int[] sumProgress = {scanResult.progress};
        // cancelled is inherited; once it is set, the remaining scanners are skipped and the
        // partial totals are returned.
        for (int i = 0; i < len && !cancelled; i++) {
            final long[] size = {0};
            final int[] progress = {0};

            // Refers to the same array as sumProgress, not a copy, so it holds the progress of
            // every scanner already finished.
            final int[] progressSnapshot = sumProgress;
            OnScanListener scanListener = new OnScanListener<Result>() {
                @Override
                public void onScanUpdate(Result r) {

                    // Each update replaces this scanner's figures instead of adding to them, so
                    // they are treated as its totals so far.
                    size[0] = r.size;
                    progress[0] = r.progress;

                    scanResult.size = size[0] + sumSize[0];
                    scanResult.progress = (int) ((progress[0] + progressSnapshot[0]) * 100f / totalProgress);
                    notifyProgress(scanResult);

                }
            };
            scanners[i].scan(context, scanListener);

            // After scan returns, this scanner's last reported figures are folded into the totals;
            // a scanner that never reported adds 0.
            sumSize[0] += size[0];
            sumProgress[0] += progress[0];
            scanResult.size = sumSize[0];
            scanResult.progress = (int) (sumProgress[0] * 100f / totalProgress);
        }

        // Removing first keeps a single protect-time callback pending, 900000 ms from now.
        TaskManager.removeFromMain(protectTimeTask);
        TaskManager.postToMainDelayed(protectTimeTask, 1000 * 60 * 15);
        return scanResult;
    }

    @Override
    protected void notifyStarted(Context context, Result scanResult) {
        // With listeners null, as after cancel, nothing is reported.
        if (listeners == null || scanResult == null) {
            return;
        }

        // State 0 marks the start; runScanners sets 1 while scanning.
        scanResult.state = 0;
        notifyProgress(scanResult);
    }

    @Override
    protected void notifyFinished(Context context, Scanner.Result scanResult, long size) {
        super.notifyFinished(context, scanResult, size);
    }

    @Override
    public void clean(Context context) {
        super.clean(context);
    }

    /**
     * Does nothing, not even onStarted, when no scan has produced scanners or a scan is still
     * running.
     */
    public void cleanJunk(final Context context, final OnCompletedListener<CleanJunkResult> listener) {
        // Held in a local so a cancel that clears scanners during cleaning does not change the
        // loop.
        final Scanner[] currentScanners = scanners;
        if (currentScanners == null || scanParams != null) {
            return;
        }
        if (listener != null) {
            listener.onStarted();
        }
        // Reset here, so a cancelClean made before this call has no effect on it.
        cleanCancelled = false;

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("entry", fromNotification ? "2" : "1");
        params.put("pkg", context.getPackageName());
        params.put("action", "4");
        StatisticApi.getInstance().logEvent("sdk_clean", params);

        final long startTime = System.currentTimeMillis();
        TaskManager.postToWorker(new Runnable() {
            @Override
            public void run() {
                for (int i = 0, len = currentScanners.length; i < len && !cleanCancelled; i++) {
                    currentScanners[i].clean(context);
                }

                final CleanJunkResult result = new CleanJunkResult();
                // The reported size is the combined scan total, not a measured amount freed; 0
                // when latestResult is null.
                result.cleanedSize = latestResult != null ? latestResult.size : 0;
                result.message = String.format(context.getString(R.string.clean_plugin_result_junk_space_clean_all_size), FileUtil.formatSize(result.cleanedSize), "");

                // A cancel arriving after the loop but before this check still suppresses the
                // result, the timestamp and the finish statistics.
                if (cleanCancelled) {
                    return;
                }
                if (listener != null){
                    // deliver the result on the handler's thread
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinished(result);
                        }
                    });
                }

                // junk_last_use records when the last clean completed.
                LocalConfig.setLong(context, "junk_last_use", System.currentTimeMillis());

                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("entry", fromNotification ? "2" : "1");
                params.put("pkg", context.getPackageName());
                params.put("action", "5");
                params.put("cleantime", String.valueOf(System.currentTimeMillis()-startTime));
                params.put("cleansite", String.valueOf(result.cleanedSize));
                StatisticApi.getInstance().logEvent("sdk_clean", params);

                fromNotification = false;
                // After this, getTotalSize reports 0, getResult null and addListener sends nothing
                // until the next scan records a result.
                latestResult = null;
                TaskManager.removeFromMain(protectTimeTask);
                TaskManager.postToMainDelayed(protectTimeTask, 1000 * 60 * 15);
            }
        });
    }

    /**
     * Only sets cleanCancelled. A running cleanJunk stops before its next scanner and delivers
     * nothing.
     */
    public void cancelClean(){
        cleanCancelled = true;
    }


    /**
     * Resumes this object and each current scanner.
     */
    @Override
    public void resume() {
        super.resume();
        if (scanners != null) {
            for (int i = 0, len = scanners.length; i < len; i++) {
                scanners[i].resume();
            }
        }
    }

    /**
     * Cancels this object and every scanner, logs action 3 with the start parameters only while a
     * scan is in progress, then drops listeners and scanners, so cleanJunk and bindListeners do
     * nothing until the next scanJunk.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (scanners != null) {
            for (int i = 0, len = scanners.length; i < len; i++) {
                scanners[i].cancel();
            }
        }
        if (scanParams != null){
            scanParams.put("action", "3");
            StatisticApi.getInstance().logEvent("sdk_clean", scanParams);
            scanParams = null;
        }
        listeners = null;
        scanners = null;
    }

    /**
     * Makes scanJunk and runScanners build JunkResult objects.
     */
    @Override
    protected Result createResult() {
        return new JunkResult();
    }

    public long getTotalSize() {
        return latestResult != null ? latestResult.size : 0;
    }

    public JunkResult getResult() {
        // Casts latestResult to JunkResult; null when nothing is recorded.
        return latestResult == null ? null : (JunkManager.JunkResult) latestResult;
    }
}
