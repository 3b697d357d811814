/*
 * Finds removable storage paths and measures filesystem sizes. On older API levels getSdCardPath
 * scans the output of the df command once, keeping the chosen path in the static sdCardPath and
 * the searched flag, while collectStoragePaths derives mount roots from the app's external cache
 * directories. getTotalSize, getAvailableSize and isSymlink back both searches, rejecting symlinks
 * and paths of zero size. A separate pair of methods reads mount points from the vold.fstab file.
 * isExternalStorageMounted and its three siblings first ask whether primary storage is in the
 * checking state and, if so, return a fixed answer.
 */
package com.calsario.sdk.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SDCardUtil {
    /**
     * Last chosen card path, always ending in a separator once set; empty means none was found. It
     * is shared across calls, so one df scan serves every later call.
     */
    private static String sdCardPath = "";
    /**
     * Set before the scan starts, so a scan that found nothing is not repeated and later calls get
     * the empty path straight away.
     */
    private static boolean searched = false;
    private static String TAG = "SDCardUtil";

    public static String getSdCardPath() {
        // While primary storage is in the checking state, the cached value is returned as is, even
        // if empty, and no scan starts.
        if (isExternalStorageChecking()) {
            return sdCardPath;
        }
        // A cached path is checked again on every call: if it no longer exists or reports zero
        // size, the result is "", but the cache and the searched flag stay, so no new scan runs.
        if (!TextUtils.isEmpty(sdCardPath)) {
            File file = new File(sdCardPath);
            long size = getTotalSize(sdCardPath);
            if (size == 0 || !file.exists()) {
                return "";
            } else {
                return sdCardPath;
            }
        }
        if (searched) {
            return sdCardPath;
        }
        searched = true;

        // Primary storage path and its total size; a candidate that matches either one is skipped,
        // so the primary storage is not reported as the card.
        final String path = getExternalStoragePath();
        final long totalSize = getTotalSize(path);

        final Process process;
        Runtime runtime = Runtime.getRuntime();
        try {
            //获取系统分区信息
            process = runtime.exec("df");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // 过滤出SD卡和U盘的路径
            while ((line = bufferedReader.readLine()) != null) {
                // df pads its columns with runs of spaces, so splitting on one space gives empty
                // tokens; those fail the prefix test below and are dropped.
                String[] result = line.split(" ");
                if (result == null) {
                    continue;
                }
                for (int i = 0; i < result.length; i++) {
                    String tmp = result[i].trim();
                    // Only tokens under /mnt or /storage are candidates; device names and number
                    // columns fail this test.
                    if (!(tmp.startsWith(File.separator + "mnt") || tmp.startsWith(File.separator + "storage"))) {
                        continue;
                    }
                    // Trailing colons are stripped, e.g. "/storage/card1:" becomes
                    // "/storage/card1".
                    while (tmp.endsWith(":")) {
                        tmp = tmp.substring(0, tmp.length() - 1);
                    }
                    if (isSamePath(path, tmp)) {
                        continue;
                    }
                    // This one fixed path is excluded by name before any size is read.
                    if (!"/mnt/secure/asec".equals(tmp)) {
                        long size = getTotalSize(tmp);
                        // A candidate needs a positive size that differs from the primary
                        // storage's total, so a mount with the same total is treated as the
                        // primary storage and skipped.
                        if (size != 0 && size != totalSize && size > 0) {
                            File file = new File(tmp);
                            // isSymlink can throw IOException, which jumps to the outer catch and
                            // ends the whole scan with whatever was found up to that point.
                            boolean symlink = isSymlink(file);
                            if (symlink) {
                                continue;
                            }
                            if (file.exists() && file.canRead() && file.canWrite()) {
                                // There is no break, so each later match overwrites this one and
                                // the last qualifying token in the df output wins.
                                sdCardPath = tmp;
                                if (!sdCardPath.endsWith(File.separator)) {
                                    sdCardPath = sdCardPath + File.separator;
                                }
                            }
                        }
                    }
                }
            }
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sdCardPath;
    }

    /**
     * Gives both paths a trailing separator before comparing, so "/storage/a" and "/storage/a/"
     * match; paths are not canonicalised, so two spellings of one directory still differ.
     */
    private static boolean isSamePath(String path1, String path2) {
        if (!path2.endsWith(File.separator)) {
            path2 = path2 + File.separator;
        }
        if (!path1.endsWith(File.separator)) {
            path1 = path1 + File.separator;
        }
        return path1.equals(path2);
    }

    /**
     * Returns the primary storage path with a trailing slash, or "" when storage is in the
     * checking state or has zero size. A path that already ends in "/" is replaced by "" rather
     * than returned.
     */
    public static String getExternalStoragePath() {
        String path = Environment.getExternalStorageDirectory().getPath();
        if (path != null && !path.endsWith("/")) {
            path = path + "/";
            if (isExternalStorageChecking()) {
                return "";
            }
            long size = getTotalSize(path);
            if (size == 0) {
                return "";
            }
        } else if (path != null) {
            path = "";
        }
        return path;
    }

    //根据版本获取外部存储路径
    public static List<String> getStoragePaths(Context context) {
        List<String> pathList = new ArrayList<>();
        // API 23 and above use the cache-directory method without the primary storage; older
        // levels use the single df-based path, and an empty or blank result gives an empty list.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            pathList = collectStoragePaths(context, false);
        } else {
            String sdPath = getSdCardPath();
            if (sdPath != null && !sdPath.trim().equals("")) {
                pathList.add(sdPath);
            }
        }
        return pathList;
    }

    /**
     * Lists the mount roots of mounted secondary volumes, plus the primary one when
     * includePrimaryExternalStorage is set or when it is the only entry and is not emulated. Index
     * 0 of the cache directories belongs to the primary storage and each later index to another
     * volume, mapped to its mount root by getRootMountPath.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static List<String> collectStoragePaths(Context context, boolean includePrimaryExternalStorage) {
        final File primaryExternalStorage = Environment.getExternalStorageDirectory();
        List<String> paths = new ArrayList<>();
        final File[] externalCacheDirs = getExternalCacheDirs(context);
        if (externalCacheDirs == null || externalCacheDirs.length == 0) {
            return paths;
        }
        // A single entry means there is no secondary volume; the list stays empty unless that
        // entry is mounted and is either requested or not emulated.
        if (externalCacheDirs.length == 1) {
            if (externalCacheDirs[0] == null) {
                return paths;
            }
            if (!Environment.MEDIA_MOUNTED.equals(getStorageState(externalCacheDirs[0]))) {
                return paths;
            }
            if (!includePrimaryExternalStorage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Environment.isExternalStorageEmulated()) {
                return paths;
            }
        }

        if (includePrimaryExternalStorage || externalCacheDirs.length == 1) {
            if (primaryExternalStorage != null) {
                paths.add(primaryExternalStorage.getAbsolutePath());
            } else {
                // With no primary directory object, the mount root of the first cache directory is
                // used instead.
                paths.add(getRootMountPath(externalCacheDirs[0]));
            }
        }

        // Starts at 1 because index 0 was handled above; null entries, which mark volumes that are
        // not available, and volumes that are not mounted are skipped.
        for (int i = 1; i < externalCacheDirs.length; ++i) {
            final File file = externalCacheDirs[i];
            if (file == null) {
                continue;
            }
            final String storageState = getStorageState(file);
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                paths.add(getRootMountPath(externalCacheDirs[i]));
            }
        }
        return paths;
    }

    /**
     * KitKat and later return one directory per volume; older levels give a one-element array
     * whose entry may be null, so callers must handle null elements.
     */
    public static File[] getExternalCacheDirs(Context context) {
        final File[] externalCacheDirs;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            externalCacheDirs = context.getExternalCacheDirs();
        } else {
            final File file;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                file = context.getExternalCacheDir();
            } else {
                file = null;
            }
            externalCacheDirs = new File[]{file};
        }
        return externalCacheDirs;
    }

    /**
     * Chooses the state call that the running API level offers. Below KitKat only a path inside
     * primary storage gets a state, the global one; any other path or any exception gives null,
     * which callers treat as not mounted.
     */
    private static String getStorageState(final File path) {
        String state = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            state = Environment.getStorageState(path);
        } else if (Build.VERSION.SDK_INT >= 21) {
            state = Environment.getExternalStorageState(path);
        } else {
            try {
                if (path.getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath())){
                    state = Environment.getExternalStorageState();
                }
            } catch (Exception e) {
            }
        }
        return state;
    }

    /**
     * Walks up the parents while their total space equals the start's and stops before the first
     * parent on another filesystem; e.g. .../card/Android/data/app/cache climbs to /storage/card
     * when /storage reports a different total. A null path returns null.
     */
    private static String getRootMountPath(final File path) {
        if (path == null) {
            return null;
        }
        final long totalSpace = path.getTotalSpace();
        File parentFile = path;
        while (true) {
            final File currentParent = parentFile.getParentFile();
            if (currentParent == null || currentParent.getTotalSpace() != totalSpace) {
                break;
            }
            parentFile = currentParent;
        }
        return parentFile.getAbsolutePath();
    }

    public static boolean isExternalStorageMounted() {
        // The checking state counts as not mounted.
        if (isExternalStorageChecking()) {
            return false;
        }
        try {
            return Environment.MEDIA_MOUNTED
                    .equalsIgnoreCase(Environment.getExternalStorageState());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isExternalStorageUnmounted() {
        // The checking state is reported as unmounted.
        if (isExternalStorageChecking()) {
            return true;
        }
        try {
            return Environment.MEDIA_UNMOUNTED
                    .equalsIgnoreCase(Environment.getExternalStorageState());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isExternalStorageRemoved() {
        // The checking state is reported as removed.
        if (isExternalStorageChecking()) {
            return true;
        }
        try {
            return Environment.MEDIA_REMOVED
                    .equalsIgnoreCase(Environment.getExternalStorageState());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isExternalStorageShared() {
        // The checking state is reported as shared.
        if (isExternalStorageChecking()) {
            return true;
        }
        try {
            return Environment.MEDIA_SHARED
                    .equalsIgnoreCase(Environment.getExternalStorageState());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Base test used by the other state methods and by getSdCardPath; an IllegalArgumentException
     * from the state query counts as not checking.
     */
    public static boolean isExternalStorageChecking() {
        try {
            return Environment.MEDIA_CHECKING
                    .equalsIgnoreCase(Environment.getExternalStorageState());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Total bytes of the filesystem holding path, as block size times block count, e.g. 4096 ×
     * 1,000,000 = 4,096,000,000. An empty path, a missing file, a non-directory or a symlink gives
     * 0, which callers use to mean no storage.
     */
    public static long getTotalSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        boolean symlink = false;
        try {
            symlink = isSymlink(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (file.exists() && file.isDirectory() && !symlink) {
            StatFs stat = new StatFs(path);
            // 获取block的SIZE
            long blockSize = stat.getBlockSize();
            // 获取BLOCK数量
            return blockSize * stat.getBlockCount();
        } else {
            return 0;
        }
    }

    /**
     * Same guards as getTotalSize, but counts only the blocks available to the app.
     */
    public static long getAvailableSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        boolean symlink = false;
        try {
            symlink = isSymlink(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (file.exists() && file.isDirectory() && !symlink) {
            StatFs stat = new StatFs(path);
            // 获取block的SIZE
            long blockSize = stat.getBlockSize();
            // 获取可用BLOCK数量
            return blockSize * stat.getAvailableBlocks();
        } else {
            return 0;
        }
    }

    /**
     * Two separate StatFs reads, so a write between them can shift the difference; a path that
     * fails the guards gives 0 - 0 = 0.
     */
    public static long getUsedSize(String path) {
        return getTotalSize(path) - getAvailableSize(path);
    }

    /**
     * Tests whether the last path component is a symbolic link. The parent is resolved first, so
     * links higher up do not count, and then the file's canonical form inside that resolved parent
     * is compared with its plain absolute form. A file with no parent is compared directly, and
     * null throws NullPointerException.
     */
    public static boolean isSymlink(File file) throws IOException {
        if (file == null) {
            throw new NullPointerException("File must not be null");
        }

        if (file.getParent() != null) {
            File canonicalDir = file.getParentFile().getCanonicalFile();
            File fileInCanonicalDir = new File(canonicalDir,
                    file.getName());
            return !fileInCanonicalDir.getCanonicalFile().equals(
                    fileInCanonicalDir.getAbsoluteFile());
        }

        return !file.getCanonicalFile().equals(file.getAbsoluteFile());
    }

    /**
     * 读取Android的vold.fstab文件，找出此文件中的储存设备 <br>
     */
    public static ArrayList<String> getVoldMountPoints() {
        // Fixed location under the system root directory; if the file is absent the list is empty.
        File vold = new File(Environment.getRootDirectory()
                .getAbsoluteFile()
                + File.separator
                + "etc"
                + File.separator
                + "vold.fstab");
        ArrayList<String> storages = new ArrayList<>();
        if (!vold.exists()) {
            return storages;
        }

        ArrayList<String> lines = new ArrayList<String>();

        // 读取vold.fstab文件
        BufferedReader input;
        try {
            lines.clear();
            input = new BufferedReader(new FileReader(vold));
            String line;

            // Only dev_mount lines are kept; if reading fails midway, the lines read so far are
            // still parsed below.
            while ((line = input.readLine()) != null) {
                if (line.startsWith("dev_mount")) {
                    lines.add(line);
                }
            }
            input .close();
            lines.trimToSize();
        } catch (IOException e) {
        }

        // 从vold.fstab文件中分离出储存设备路径
        for (String line : lines) {
            if (line == null) {
                continue;
            }
            // Lines take the form "dev_mount <label> <mount_point> ...", so field 2 is the mount
            // point, e.g. "dev_mount sdcard /mnt/sdcard auto /devices/x" gives "/mnt/sdcard".
            // Lines with fewer than four fields are ignored.
            String[] fields = line.split(" ");
            if (fields == null) {
                continue;
            }
            if (fields.length < 4) {
                continue;
            }

            String mountName = fields[2];
            if (mountName == null) {
                continue;
            }
            File file = new File(mountName);
            // Only mount points that exist right now are returned.
            if (file.exists()) {
                storages.add(mountName);
            }
        }

        return storages;
    }

    /**
     * 统计来自vold.fstab文件中独立的外部储存设备数量 <br>
     */
    public static int countVoldMountPoints() {
        ArrayList<String> storages = getVoldMountPoints();
        int storageCount = storages.size();
        // Starts from the full count and subtracts each entry that is not a writable directory of
        // nonzero length, so the result is the number of entries that pass.
        int iCount = storageCount;
        for (int i = 0; i < storageCount; i++) {
            String mountName = storages.get(i);
            File file = new File(mountName);
            if (!(file.exists() && file.isDirectory() && file.canWrite() && file.length() > 0)) {
                iCount--;
            }
        }
        return iCount;
    }

}
