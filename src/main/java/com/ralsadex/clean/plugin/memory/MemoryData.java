/*
 * Holds an ActivityManager.MemoryInfo snapshot and exposes its available, used and total byte
 * counts, each 0 until setMemoryInfo receives a non-null snapshot.
 */
package com.ralsadex.clean.plugin.memory;

import android.app.ActivityManager;

public class MemoryData {
    ActivityManager.MemoryInfo memoryInfo;

    public void setMemoryInfo(ActivityManager.MemoryInfo memoryInfo) {
        this.memoryInfo = memoryInfo;
    }

    public long getAvailMem() {
        if (memoryInfo != null) {
            return memoryInfo.availMem;
        }
        return 0;
    }

    public long getUsedMem() {
        if (memoryInfo != null) {
            // Used memory is derived as total minus available.
            return memoryInfo.totalMem - memoryInfo.availMem;
        }
        return 0;
    }

    public long getTotalMem() {
        if (memoryInfo != null) {
            return memoryInfo.totalMem;
        }
        return 0;
    }
}
