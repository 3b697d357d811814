/*
 * Scans for junk through JunkManager and posts a junk notification when the total exceeds
 * threshold scaled by 1024*1024, returning whether it posted. Every listener here ignores its
 * updates, so only the total returned by scanJunk drives the decision. The scan runs on the thread
 * that calls showNotification, and the method goes on only after scanJunk returns its total.
 */
package com.ralsadex.clean.plugin.notification.job;

import android.content.Context;
import android.util.Log;

import com.ralsadex.clean.plugin.R;
import com.ralsadex.clean.plugin.junk.JunkManager;
import com.ralsadex.clean.plugin.junk.scan.Scanner;
import com.ralsadex.clean.plugin.junk.scan.ad.AdRubbishScanner;
import com.ralsadex.clean.plugin.junk.scan.apk.ApkScanner;
import com.ralsadex.clean.plugin.junk.scan.app.AppCacheScanner;
import com.ralsadex.clean.plugin.junk.scan.memory.MemoryScanner;
import com.ralsadex.clean.plugin.junk.scan.residual.ResidualScanner;
import com.ralsadex.clean.plugin.junk.scan.system.SystemCacheScanner;
import com.ralsadex.clean.plugin.junk.utils.FileUtil;
import com.ralsadex.clean.plugin.notification.utils.NotificationUtils;
import com.ralsadex.clean.plugin.statistic.StatisticApi;

public class JunkSizeJob extends JobTask {
    @Override
    public boolean showNotification(Context context) {
        // There is one listener per scanner result type. Each body is empty, so progress from the
        // individual scanners is discarded.
        Scanner.OnScanListener[] scanListeners = new Scanner.OnScanListener[]{
                new Scanner.OnScanListener<SystemCacheScanner.SystemCacheResult>() {
                    @Override
                    public void onScanUpdate(SystemCacheScanner.SystemCacheResult scanResult) {

                    }
                },
                new Scanner.OnScanListener<AppCacheScanner.AppCacheResult>() {
                    @Override
                    public void onScanUpdate(AppCacheScanner.AppCacheResult scanResult) {

                    }
                },
                new Scanner.OnScanListener<ResidualScanner.ResidualResult>() {
                    @Override
                    public void onScanUpdate(ResidualScanner.ResidualResult scanResult) {

                    }
                },
                new Scanner.OnScanListener<AdRubbishScanner.AdRubbishResult>() {
                    @Override
                    public void onScanUpdate(AdRubbishScanner.AdRubbishResult scanResult) {

                    }
                },
                new Scanner.OnScanListener<ApkScanner.ApkScanResult>() {
                    @Override
                    public void onScanUpdate(ApkScanner.ApkScanResult scanResult) {

                    }
                },
                new Scanner.OnScanListener<MemoryScanner.MemoryResult>() {
                    @Override
                    public void onScanUpdate(MemoryScanner.MemoryResult scanResult) {

                    }
                }
        };
        // The JunkManager listener is empty as well, which leaves the return value of scanJunk as
        // the only output that is used.
        JunkManager junkManager = new JunkManager(new Scanner.OnScanListener<JunkManager.JunkResult>() {
            @Override
            public void onScanUpdate(JunkManager.JunkResult scanResult) {

            }
        });
        // In debug mode the total is logged through FileUtil.formatSize before it is compared.
        long cache = junkManager.scanJunk(context, scanListeners);
        if (StatisticApi.debugEnabled) {
            Log.i(StatisticApi.logTag, "nextJob:" + jobName + " Term:" + FileUtil.formatSize(cache));
        }
        // Threshold 100 scales to 104,857,600. A total equal to that does not notify, because the
        // test is strict.
        if (cache > (threshold * 1024 * 1024)) {
            if (message == null) {
                // No value is substituted into this message, so the scanned amount does not appear
                // in the notification.
                message = context.getResources().getString(R.string.clean_plugin_result_1001_content);
            }
            NotificationUtils.showNotification(context, R.drawable.clean_plugin_clean, R.drawable.clean_plugin_clean2, message,
                    context.getPackageName() + ACTION_JUNK);
            return true;
        }
        return false;
    }
}
