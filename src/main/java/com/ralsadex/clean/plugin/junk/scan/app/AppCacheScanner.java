/*
 * Scanner that sizes everything under the Android folder of external storage, with no filter. It
 * counts top-level files directly and sums each top-level directory's whole subtree through
 * calculateSize. Every regular file it counts goes into foundFiles for clean. Start and finish
 * also log "sdk_clean" analytics events with scantype 2, elapsed time and the total.
 */
package com.ralsadex.clean.plugin.junk.scan.app;

import android.content.Context;
import android.os.Environment;
import android.util.ArrayMap;

import com.ralsadex.clean.plugin.junk.scan.Scanner;
import com.ralsadex.clean.plugin.notification.NotificationReceiver;
import com.ralsadex.clean.plugin.statistic.StatisticApi;

import java.io.File;
import java.io.FileFilter;

public class AppCacheScanner extends Scanner
{

    /**
     * Start timestamp of the current scan, read by notifyFinished.
     */
    private long lastScanTime;

    public static class AppCacheResult extends Result
    {

    }

    public AppCacheScanner(OnScanListener<AppCacheResult> listener)
    {
        super(listener);
    }

    @Override
    protected void notifyStarted(Context context, Result result)
    {
        super.notifyStarted(context, result);

        ArrayMap<String, String> events = new ArrayMap<>();
        events.put("entry", NotificationReceiver.hasReceived ? "2" : "1");
        events.put("pkg", context.getPackageName());
        events.put("action", "1");
        events.put("scantype", String.valueOf(2));
        // Timestamp is taken before the start event is logged.
        lastScanTime = System.currentTimeMillis();
        StatisticApi.getInstance().logEvent("sdk_clean", events);
    }

    @Override
    protected void notifyFinished(Context context, Result result,
            long scannedSize)
    {
        super.notifyFinished(context, result, scannedSize);

        ArrayMap<String, String> events = new ArrayMap<>();
        events.put("entry", NotificationReceiver.hasReceived ? "2" : "1");
        events.put("pkg", context.getPackageName());
        events.put("action", "2");
        events.put("scantime",
                String.valueOf(System.currentTimeMillis() - lastScanTime));
        events.put("suggest", String.valueOf(scannedSize));
        events.put("scantype", String.valueOf(2));
        StatisticApi.getInstance().logEvent("sdk_clean", events);
    }

    /**
     * Replaces the base walk: the root is the Android folder, and counting uses calculateSize
     * rather than the depth-limited scanDirectory.
     */
    @Override
    protected long scanExternalStorage(Context context,
            OnScanListener<Result> listener)
    {
        long totalSize = 0;
        // Builds "<external storage>/Android".
        String androidDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "Android";
        File root = new File(androidDir);

        int fileCount = 0;
        // createResult here never returns null, so no null check is needed.
        Result scanResult = createResult();

        // 开始扫描信号
        if (listeners != null)
        {
            // Checks only that the list exists, not that it is non-empty as the base method does.
            scanResult.state = Result.STATE_SCANNING;
            scanResult.size = 0;
            scanResult.progress = 0;
            if (listener != null)
            {
                listener.onScanUpdate(scanResult);
            }
            notifyProgress(scanResult);
        }
        try
        {
            // A null listing, for example when the folder cannot be read, throws inside the try,
            // so the scan reports a total of 0.
            File[] files = root.listFiles();
            int rootCount = files.length;
            for (int i = 0; i < rootCount && !cancelled; i++)
            {
                // 扫描的文件计数递增
                fileCount++;

                if (files[i].isDirectory())
                {

                    // The whole subtree is counted with no depth limit and no extra 10 bytes per
                    // file.
                    long gCurrentSize = calculateSize(files[i]);
                    totalSize += gCurrentSize;

                    // 扫描结果
                    if (listeners != null)
                    {
                        scanResult.state = Result.STATE_SCANNING;
                        scanResult.size = totalSize;
                        // With 20 top-level entries, the fifth gives (int)(5*100/20.0) = 25.
                        scanResult.progress = (int) ((float) fileCount * 100 / rootCount);
                        if (listener != null)
                        {
                            listener.onScanUpdate(scanResult);
                        }
                        notifyProgress(scanResult);

                    }
                }
                else
                {
                    // Top-level files are counted and recorded without any filtering.
                    File file = files[i];
                    totalSize += file.length();
                    // 用于之后的清理操作.
                    foundFiles.add(file);

                    if (listeners != null)
                    {
                        scanResult.state = Result.STATE_SCANNING;
                        scanResult.size = totalSize;
                        scanResult.progress = (int) ((float) fileCount * 100 / rootCount);
                        if (listener != null)
                        {
                            listener.onScanUpdate(scanResult);
                        }
                        notifyProgress(scanResult);
                    }

                }

            }
        }
        catch (Exception e)
        {

        }

        // The total reached before any exception, which the catch above swallows.
        return totalSize;
    }

    @Override
    protected Result createResult()
    {
        return new AppCacheResult();
    }

    @Override
    protected FileFilter getFileFilter()
    {
        // Not consulted by this class's scanExternalStorage, which counts every file.
        return null;
    }
}
