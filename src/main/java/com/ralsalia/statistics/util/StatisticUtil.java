/*
 * Static helpers that read device facts: total RAM from /proc/meminfo, screen size from the
 * display's real metrics, storage capacity via StatFs, the CPU name from /proc/cpuinfo, and
 * whether an su binary exists at common paths. The readers are independent and share no state.
 * Most of them swallow failures and return 0, an empty string or false, so callers cannot tell a
 * failure from a real zero.
 */
package com.ralsalia.statistics.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class StatisticUtil {

    /**
     * 获取系统总内存
     * 
     * @param context 可传入应用程序上下文。
     * @return 总内存大於0时为正常。
     */
    public static long getTotalMemorySize(Context context) {
        String dir = "/proc/meminfo";
        long result = 0;
        try {
            FileReader fr = new FileReader(dir);
            BufferedReader br = new BufferedReader(fr, 2048);
            String memoryLine = br.readLine();
            // Only the first line is read. For "MemTotal:  3882644 kB", removing non-digits leaves
            // 3882644, which times 1024 gives 3975827456 bytes. If that line lacks "MemTotal:",
            // indexOf returns -1 and substring throws, which this catch does not handle.
            String subMemoryLine = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
            br.close();
            result = Integer.parseInt(subMemoryLine.replaceAll("\\D+", ""));
            result *= 1024;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String gethw(Context context) {
        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full physical display, including the system bar areas, giving
        // for example "1080 x 2340".
        manager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels + " x " + metrics.heightPixels;
    }

    public static int geth(Context context) {
        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static long getTotalInternalMemorySize() {
        long result = 0;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Capacity is the block size times the block count, for example 4096 × 1,000,000 =
            // 4,096,000,000 bytes.
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            result = totalBlocks * blockSize;
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * 获取外部存储总大小
     */
    public static long getTotalExternalMemorySize() {
        // Returns 0 when external storage is not mounted or StatFs fails.
        if (externalMemoryAvailable()) {
            try {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long totalBlocks = stat.getBlockCount();
                return totalBlocks * blockSize;
            } catch (Exception ignore) {
            }
        }
        return 0;
    }

    /**
     * 获取CPU名字
     */
    public static String getCpuName() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            br.close();
            // Splits the first line at the first colon followed by whitespace, with limit 2, so
            // array[1] is the value, for example "Processor\t: X" gives "X". A line without that
            // pattern makes array[1] throw, and the method returns "".
            String[] array = text.split(":\\s+", 2);
            for (int i = 0; i < array.length; i++) {
            }
            return array[1];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static boolean isRoot() {
        boolean root = false;
        try {
            // root is true when any one of the five su paths exists. An exception from exists
            // leaves it false.
            if ((!new File("/system/bin/su").exists())
                    && (!new File("/system/xbin/su").exists())
                    && (!new File("/system/sbin/su").exists())
                    && (!new File("/sbin/su").exists())
                    && (!new File("/vendor/bin/su").exists())) {
                root = false;
            } else {
                root = true;
            }

        } catch (Exception e) {

        }
        return root;
    }
}
