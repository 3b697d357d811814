/*
 * Scanner that counts entries whose names contain ".apk" under external storage. It logs a
 * "sdk_clean" analytics event with scantype 5 at start and at finish; the finish event carries the
 * elapsed time and the byte total passed to notifyFinished.
 */
package com.ralsadex.clean.plugin.junk.scan.apk;

import android.content.Context;
import android.util.ArrayMap;

import com.ralsadex.clean.plugin.junk.scan.Scanner;
import com.ralsadex.clean.plugin.notification.NotificationReceiver;
import com.ralsadex.clean.plugin.statistic.StatisticApi;

import java.io.File;
import java.io.FileFilter;

public class ApkScanner extends Scanner
{
    /**
     * Set when the scan starts and used to compute scantime when it finishes.
     */
    private long lastScanTime;

    public static class ApkScanResult extends Result
    {
    }

    public ApkScanner(OnScanListener<ApkScanResult> listener)
    {
        super(listener);

    }

    private FileFilter apkFilter = new FileFilter()
    {
        @Override
        public boolean accept(File pathname)
        {
            // Case-insensitive substring match, so "Game.APK.bak" also matches.
            String fileName = pathname.getName().toLowerCase();
            if (fileName.contains(".apk"))
                return true;

            return false;
        }
    };

    @Override
    protected Result createResult()
    {
        return new ApkScanResult();
    }

    /**
     * Public here, although the base method is protected.
     */
    @Override
    public FileFilter getFileFilter()
    {
        return apkFilter;
    }


    @Override
    protected void notifyStarted(Context context, Result result)
    {
        super.notifyStarted(context, result);
        ArrayMap<String, String> events = new ArrayMap<>();
        events.put("entry", NotificationReceiver.hasReceived ? "2" : "1");
        events.put("pkg", context.getPackageName());
        events.put("action", "1");
        events.put("scantype", String.valueOf(5));
        StatisticApi.getInstance().logEvent("sdk_clean", events);
        lastScanTime = System.currentTimeMillis();
    }

    @Override
    protected void notifyFinished(Context context, Result result,
            long scannedSize)
    {
        // The base skips posting after cancel, but this event is still logged.
        super.notifyFinished(context, result, scannedSize);


        ArrayMap<String, String> events = new ArrayMap<>();
        events.put("entry", NotificationReceiver.hasReceived ? "2" : "1");
        events.put("pkg", context.getPackageName());
        events.put("action", "2");
        // Elapsed milliseconds since notifyStarted recorded lastScanTime.
        events.put("scantime",
                String.valueOf(System.currentTimeMillis() - lastScanTime));
        // The byte total includes the 10 extra bytes that scanDirectory adds per accepted entry.
        events.put("suggest", String.valueOf(scannedSize));
        events.put("scantype", String.valueOf(5));
        StatisticApi.getInstance().logEvent("sdk_clean", events);

    }
}
