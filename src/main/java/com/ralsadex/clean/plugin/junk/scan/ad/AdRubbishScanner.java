/*
 * Scanner whose filter matches entry names containing ad.txt, .ad or .thumbnails under external
 * storage. It also logs a "sdk_clean" analytics event with scantype 4 when a scan starts and
 * another when it finishes, including the elapsed time and the byte total.
 */
package com.ralsadex.clean.plugin.junk.scan.ad;

import android.content.Context;
import android.util.ArrayMap;

import com.ralsadex.clean.plugin.junk.scan.Scanner;
import com.ralsadex.clean.plugin.notification.NotificationReceiver;
import com.ralsadex.clean.plugin.statistic.StatisticApi;

import java.io.File;
import java.io.FileFilter;

public class AdRubbishScanner extends Scanner
{

    /**
     * Set in notifyStarted and read in notifyFinished to compute scantime.
     */
    private long lastScanTime;
    private FileFilter adFilter = new FileFilter()
    {

        @Override
        public boolean accept(File pathname)
        {
            // Matching is case-insensitive and by substring: "Photo.AdCache" becomes
            // "photo.adcache", which contains ".ad".
            String fileName = pathname.getName().toLowerCase();
            return fileName.contains("ad.txt") || fileName.contains(".ad")
                    || fileName.contains(".thumbnails");
        }
    };

    public AdRubbishScanner(OnScanListener<AdRubbishResult> listener)
    {
        super(listener);

    }

    /**
     * AdRubbishResult
     */
    public static class AdRubbishResult extends Result
    {

    }

    @Override
    protected Result createResult()
    {
        return new AdRubbishResult();
    }

    @Override
    protected FileFilter getFileFilter()
    {
        return adFilter;
    }

    @Override
    protected void notifyStarted(Context context, Result result)
    {
        super.notifyStarted(context, result);
        ArrayMap<String, String> events = new ArrayMap<>();
        // "2" when NotificationReceiver.hasReceived is true, otherwise "1".
        events.put("entry", NotificationReceiver.hasReceived ? "2" : "1");
        events.put("pkg", context.getPackageName());
        events.put("action", "1");
        events.put("scantype", String.valueOf(4));
        StatisticApi.getInstance().logEvent("sdk_clean", events);
        lastScanTime = System.currentTimeMillis();
    }

    @Override
    protected void notifyFinished(Context context, Result result,
            long scannedSize)
    {
        // The event below is logged even after cancel, because the base method's early return does
        // not stop this method.
        super.notifyFinished(context, result, scannedSize);


        ArrayMap<String, String> events = new ArrayMap<>();
        events.put("entry", NotificationReceiver.hasReceived ? "2" : "1");
        events.put("pkg", context.getPackageName());
        events.put("action", "2");
        // Milliseconds since notifyStarted ran.
        events.put("scantime",
                String.valueOf(System.currentTimeMillis() - lastScanTime));
        // The byte total includes the 10 extra bytes that scanDirectory adds per accepted entry.
        events.put("suggest", String.valueOf(scannedSize));
        events.put("scantype", String.valueOf(4));
        StatisticApi.getInstance().logEvent("sdk_clean", events);
    }
}
