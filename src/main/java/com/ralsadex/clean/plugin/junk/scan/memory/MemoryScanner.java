/*
 * Estimates reclaimable memory by adding up the private dirty memory of each running app process,
 * then of each running service. Progress goes to the given listener and to notifyProgress as it
 * goes. The base Scanner's start and finish hooks are overridden to log "sdk_clean" events to
 * StatisticApi with scantype "6". notifyStarted must run before notifyFinished on the same
 * instance, because it sets the startTime that the finish event uses for elapsed time.
 */
package com.ralsadex.clean.plugin.junk.scan.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.ArrayMap;

import com.ralsadex.clean.plugin.junk.scan.Scanner;
import com.ralsadex.clean.plugin.notification.NotificationReceiver;
import com.ralsadex.clean.plugin.statistic.StatisticApi;

import java.io.FileFilter;
import java.util.List;

/**
 * 扫描内存垃圾
 */
public class MemoryScanner extends Scanner {

    /**
     * Wall-clock start of the current scan in milliseconds, written by notifyStarted and
     * subtracted in notifyFinished.
     */
    private long startTime;

    public MemoryScanner(OnScanListener<MemoryResult> listener) {
        super(listener);
    }

    @Override
    protected void notifyStarted(Context context, Result result) {
        super.notifyStarted(context, result);

        ArrayMap<String, String> map = new ArrayMap<>();
        // entry is "2" once NotificationReceiver.hasReceived is set and "1" otherwise; action "1"
        // marks the start event, and "2" in notifyFinished marks the end.
        map.put("entry", NotificationReceiver.hasReceived ? "2" : "1");
        map.put("pkg", context.getPackageName());
        map.put("action", "1");
        map.put("scantype", String.valueOf(6));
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
        // scantime is the milliseconds since notifyStarted; suggest carries the byte total the
        // base class passes in.
        map.put("scantime", String.valueOf(System.currentTimeMillis() - startTime));
        map.put("suggest", String.valueOf(size));
        map.put("scantype", String.valueOf(6));
        StatisticApi.getInstance().logEvent("sdk_clean", map);
    }

    @Override
    protected long scanExternalStorage(Context context, OnScanListener<Result> listener) {
        long size = 0;
        Result result = createResult();
        // Updates are sent only while the inherited listeners field is non-null; this first one
        // resets size and progress to 0 for a fresh scan.
        if (listeners != null) {
            result.state = 1;
            result.size = 0l;
            result.progress = 0;
            if (listener != null) {
                listener.onScanUpdate(result);
            }
            notifyProgress(result);
        }

        ActivityManager am= (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();

        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(100);
        // count is the denominator for both loops, so the last item of the second list reaches
        // 100. For example, 3 processes and 2 services give count 5, and the second process
        // reports 2 * 100 / 5 = 40. count is 0 only when both lists are null or empty, and then
        // neither loop runs to divide by it.
        int count = 0;
        if (processInfoList != null) {
            count += processInfoList.size();
        }
        if (runningServices != null) {
            count += runningServices.size();
        }

        // 进度在进程与服务之间连续计数
        int progress = 0;
        if (processInfoList != null) {
            // 通过调用ActivityManager的getProcessMemoryInfo(int[] pids)方法获取一个内存信息
            int[] pid = new int[1];
            for (int i = 0; i < processInfoList.size(); i++) {
                // cancelled is inherited; breaking returns the partial size, and the services loop
                // checks it again before its first item.
                if(cancelled) {
                    break;
                }
                progress++;
                ActivityManager.RunningAppProcessInfo info = processInfoList.get(i);
                pid[0] = info.pid;
                Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(pid);
                // getTotalPrivateDirty reports kilobytes; the 1024L literal keeps the product in
                // long arithmetic, so large totals do not overflow int.
                for(int j = 0; j < memoryInfoArray.length; j++) {
                    // Each memory entry adds its total private dirty value multiplied by 1024.
                    size += memoryInfoArray[j].getTotalPrivateDirty() * 1024L;
                    if (listeners != null) {
                        result.state = 1;
                        result.size = size;
                        // The percentage is computed in float and then truncated, e.g. 1 of 3
                        // items gives 33.
                        result.progress = (int) (progress * 100f / count);
                        if (listener != null) {
                            listener.onScanUpdate(result);
                        }
                        notifyProgress(result);
                    }
                }
            }
        }

        if (runningServices != null) {
            // 通过调用ActivityManager的getProcessMemoryInfo(int[] pids)方法获取一个内存信息
            int[] pid = new int[1];
            for (int i = 0; i < runningServices.size(); i++) {
                if(cancelled) {
                    break;
                }
                progress++;
                ActivityManager.RunningServiceInfo info = runningServices.get(i);

                pid[0] = info.pid;
                Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(pid);
                for(int j = 0; j < memoryInfoArray.length; j++) {
                    size += memoryInfoArray[j].getTotalPrivateDirty() * 1024L;
                    if (listeners != null) {
                        result.state = 1;
                        result.size = size;
                        result.progress = (int) (progress * 100f / count);
                        if (listener != null) {
                            listener.onScanUpdate(result);
                        }
                        notifyProgress(result);
                    }
                }
            }
        }

        return size;
    }

    @Override
    protected Result createResult() {
        return new MemoryResult();
    }

    @Override
    protected FileFilter getFileFilter() {
        return null;
    }

    public static class MemoryResult extends Result {

    }
}
