/*
 * Finds leftover empty files and empty directories by handing the base Scanner a filter. It also
 * logs start and finish events to StatisticApi under "sdk_clean" with scantype "3", timing the
 * scan between them through startTime.
 */
package com.ralsadex.clean.plugin.junk.scan.residual;

import android.content.Context;
import android.util.ArrayMap;

import com.ralsadex.clean.plugin.junk.scan.Scanner;
import com.ralsadex.clean.plugin.notification.NotificationReceiver;
import com.ralsadex.clean.plugin.statistic.StatisticApi;

import java.io.File;
import java.io.FileFilter;

/**
 * 扫描残留的空文件和空文件夹
 */
public class ResidualScanner extends Scanner {

    private long startTime;

    private FileFilter emptyFileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            // Any entry whose length is 0 is accepted, which covers zero-byte files.
            if(file.length() == 0) {
                return true;
            }

            // listFiles returns null for plain files and unreadable paths, so this branch accepts
            // only directories that list no children.
            if ((file.listFiles() != null && file.listFiles().length == 0)) {
                return true;
            }
            return false;
        }
    };

    public ResidualScanner(OnScanListener<ResidualResult> listener) {
        super(listener);
    }

    @Override
    protected Result createResult() {
        return new ResidualResult();
    }

    @Override
    protected FileFilter getFileFilter() {
        // The same filter instance is returned on every call.
        return emptyFileFilter;
    }

    @Override
    protected void notifyStarted(Context context, Result result) {
        super.notifyStarted(context, result);

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("entry", NotificationReceiver.hasReceived ? "2" : "1");
        map.put("pkg", context.getPackageName());
        map.put("action", "1");
        map.put("scantype", String.valueOf(3));
        StatisticApi.getInstance().logEvent("sdk_clean", map);

        startTime = System.currentTimeMillis();
    }

    @Override
    protected void notifyFinished(Context context, Result result, long size) {
        super.notifyFinished(context, result, size);

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("entry", NotificationReceiver.hasReceived ? "2" : "1");
        map.put("pkg", context.getPackageName());
        map.put("action", "2");
        // scantime is the milliseconds since notifyStarted set startTime; suggest is the size the
        // base class passes in.
        map.put("scantime", String.valueOf(System.currentTimeMillis() - startTime));
        map.put("suggest", String.valueOf(size));
        map.put("scantype", String.valueOf(3));
        StatisticApi.getInstance().logEvent("sdk_clean", map);
    }

    public static class ResidualResult extends Result {

    }
}
