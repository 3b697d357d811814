/*
 * Static helpers that query the Android device and runtime: SDK level and ABIs, locale, Wi-Fi MAC
 * and IP addresses, network type, app version, storage and memory sizes, CPU name, MIUI and
 * su-binary markers, and the default home app. Many methods read one platform service, a system
 * file or a /proc entry. On failure they log through PLog and return a neutral value such as null,
 * "", false or 0 instead of throwing. The app's version code and name are cached in static fields
 * after the first successful lookup, and every caller in the process shares them. getMacAddress
 * chooses between an interface scan and WifiManager by SDK level, and getVersionName delegates its
 * lookup to getPackageInfo.
 */
package com.ralsadex.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.ralsadex.mibc.library.utils.PLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class SystemUtils {
    /**
     * Property key matched as a line prefix in build.prop; any line beginning with it marks the
     * ROM as MIUI.
     */
    private static final String MIUI_VERSION_CODE_KEY = "ro.miui.ui.version.code";
    private static final String BUILD_PROP_PATH = "/system/build.prop";

    /**
     * Zero means not yet loaded, so an app whose real versionCode is 0 repeats the package lookup
     * on every call.
     */
    private static int cachedVersionCode;
    /**
     * Null means not yet loaded, so a null versionName from the package stays uncached and is
     * looked up again on the next call.
     */
    private static String cachedVersionName;

    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;

    /**
     * True when the running API level is equal to or above the given one; for example, level 23 on
     * an API 23 device gives true.
     */
    @SuppressWarnings("deprecation")
    public static boolean isSdkAtLeast(int level) {
        if (Build.VERSION.SDK_INT >= level) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取系统支持的 ABI 列表,支持多个ABI位置
     */
    public static String[] getSupportedAbis() {
        // API 21 and above report the full ordered ABI list; older devices get a two-element array
        // holding the primary ABI followed by the secondary one.
        return Build.VERSION.SDK_INT >= 21 ? Build.SUPPORTED_ABIS
                : new String[]{Build.CPU_ABI, Build.CPU_ABI2};
    }

    /**
     * 获取SDK系统版本
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * @return the user's current locale
     */
    @SuppressWarnings("deprecation")
    public static Locale getLocale(Context context) {
        // Fills a fresh Configuration from system settings and takes its locale, falling back to
        // the JVM default when that locale is null; if reading the settings throws, the exception
        // is logged and null is returned.
        Locale returnLocale = null;
        try {
            Configuration configuration = new Configuration();
            Settings.System.getConfiguration(context.getContentResolver(), configuration);
            returnLocale = configuration.locale;
            if (returnLocale == null) {
                returnLocale = Locale.getDefault();
            }
        } catch (Exception e) {
            PLog.printStackTrace(e);
        }
        return returnLocale;
    }

    /**
     * Finds the interface named wlan0 (case-insensitive) and formats its hardware address as
     * lowercase, colon-separated hex. Returns "" when no such interface exists, when it has no
     * hardware address, or when enumeration throws.
     */
    public static String getWlanMacAddress() {
        // 计算无线网卡的MAC地址
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder macBuilder = new StringBuilder();
                    // Masking with 0xFF turns the signed byte into 0..255, so each byte becomes
                    // exactly two hex digits; for example, byte -85 gives "ab".
                    for (byte b : macBytes) {
                        macBuilder.append(String.format(Locale.US, "%02x", b & 0xFF));
                        macBuilder.append(":");
                    }

                    // Drops the trailing colon the loop leaves; the length check keeps an empty
                    // address from calling deleteCharAt(-1).
                    if (macBuilder.length() > 0) {
                        macBuilder.deleteCharAt(macBuilder.length() - 1);
                    }
                    return macBuilder.toString();
                }
            }

        } catch (Exception e) {
            PLog.printStackTrace(e);
        }
        return "";

    }

    /**
     * 获取无线网卡的MAC地址
     * <p>
     * Android 6.0 （API 级别 23）及以上从 wlan0 网卡读取，以下通过 WifiManager 获取
     *
     * @param context 应用程序环境
     * @return MAC地址 - (忽略大小写)XX:XX:XX:XX:XX:XX
     */
    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context context) {
        // On API 23+ a failed scan yields "". On older APIs the result is null when there is no
        // WifiManager, no connection info, or any thrown error, which is logged.
        String macAddress = null;
        // 针对6.0以上的版本使用不同的方法获取无线网卡的MAC地址
        if (Build.VERSION.SDK_INT >= 23) {
            // 计算无线网卡的MAC地址
            macAddress = getWlanMacAddress();
        } else {
            @SuppressWarnings("deprecation")
            WifiManager wifiMan = null;

            try {
                wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiMan == null) return null;
                WifiInfo connManInf = wifiMan.getConnectionInfo();
                if (connManInf != null) {
                    macAddress = connManInf.getMacAddress();
                }
            } catch (Throwable tr) {
                PLog.printStackTrace(tr);
            }
        }
        return macAddress;

    }

    /**
     * 获取ANDROID_ID
     *
     * @return ANDROID_ID
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the cached value when it is non-zero. Otherwise reads this app's PackageInfo, caches
     * its versionCode and returns it; on failure it logs the error and returns 0.
     */
    public static int getVersionCode(Context context) {
        // versionCode一般是是32位整数。默认值为0。此属性是应用程序使用的版本属性。
        // 它指定一个整数值，该值表示应用程序代码相对于其他版本的相对版本。
        if (cachedVersionCode != 0) {
            return cachedVersionCode;
        }
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            cachedVersionCode = pinfo.versionCode;
            return cachedVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            PLog.printStackTrace(e);
        } catch (RuntimeException e) {
            PLog.printStackTrace(e);
        }
        return 0;
    }

    public static String getVersionName(Context context) {
        // versionName属性是一个字符串值，指定了供用户或应用程序显示的版本名称。
        if (cachedVersionName == null) {
            PackageInfo pinfo = getPackageInfo(context, context.getPackageName(), 0);
            if (pinfo == null) return "";
            cachedVersionName = pinfo.versionName;
        }
        return cachedVersionName;
    }

    public static String getWifiIpAddress(Context context) {
        // Returns null when there is no WifiManager, no connection info, or an IP of 0 (not
        // connected); any exception is swallowed and also yields null.
        String appPhoneIp = null;
        try {
            @SuppressWarnings("deprecation")
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) return null;
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) return null;
            int ipAddress = wifiInfo.getIpAddress();
            if (ipAddress == 0) return null;

            // The int holds the first octet in its lowest byte, so each shift-and-mask extracts
            // one octet; for example, 0x0100A8C0 gives 192.168.0.1. Shifts bind tighter than &, so
            // each term is (ip >> n) & 0xFF.
            appPhoneIp = String.format(Locale.US,"%d.%d.%d.%d", ipAddress & 0xFF, ipAddress >> 8 & 0xFF, ipAddress >> 16 & 0xFF, ipAddress >> 24 & 0xFF);
        } catch (Exception ignored) {
        }
        return appPhoneIp;
    }

    public static boolean hasPermanentMenuKey(Context context) {
        // Below API 14 the view configuration is not queried and false is reported.
        if (Build.VERSION.SDK_INT >= 14) {
            return ViewConfiguration.get(context).hasPermanentMenuKey();
        } else {
            return false;
        }
    }

    /**
     * Reads build.prop line by line and returns true at the first line starting with the MIUI key.
     * A missing file or read error is logged and gives false, and both readers are closed in every
     * case.
     */
    public static boolean isMiuiRom() {
        File prop = new File(BUILD_PROP_PATH);
        String line;
        FileReader fr = null;
        BufferedReader input = null;
        try {
            fr = new FileReader(prop);
            input = new BufferedReader(fr);
            while ((line = input.readLine()) != null) {
                if (line.startsWith(MIUI_VERSION_CODE_KEY)) {
                    return true;
                }

            }
        } catch (FileNotFoundException e) {
            PLog.printStackTrace(e);
        } catch (IOException e) {
            PLog.printStackTrace(e);
        } finally {
            Streams.closeQuietly(input);
            Streams.closeQuietly(fr);
        }
        return false;
    }

    public static boolean isExternalStorageRemovable() {
        // Below SDK 9 external storage is treated as removable.
        return getSdkVersion() >= 9 ? Environment.isExternalStorageRemovable() : true;
    }

    public static boolean isRootedByFiles() {
        // True if an su binary exists at any of these three fixed paths.
        return new File("/system/bin/su").exists() ||
                new File("/system/xbin/su").exists() ||
                new File("/data/bin/su").exists();
    }

    /**
     * Returns null, after logging, when the package is not installed or the package manager throws
     * at runtime.
     */
    public static PackageInfo getPackageInfo(Context pContext, String pPkg, int pFlg) {
        PackageManager pckManager = pContext.getPackageManager();
        PackageInfo pckInfo = null;
        try {
            pckInfo = pckManager.getPackageInfo(pPkg, pFlg);
        } catch (PackageManager.NameNotFoundException e) {
            PLog.printStackTrace(e);
        } catch (RuntimeException e) {
            PLog.printStackTrace(e);
        }
        return pckInfo;
    }

    /**
     * 判断两个语言环境是否一致
     */
    public static boolean isSameLocale(Locale sourceLocale, Locale targetLocale) {
        // The identity check covers two nulls and the same instance. Otherwise both locales must
        // be non-null, with equal languages and equal countries; TextUtils.equals tolerates null
        // countries.
        if (sourceLocale == targetLocale) return true;
        if ((sourceLocale == null) || (targetLocale == null)) return false;
        return sourceLocale.getLanguage().equals(targetLocale.getLanguage())
                && TextUtils.equals(sourceLocale.getCountry(), targetLocale
                .getCountry());
    }

    /**
     * 判断两个语言环境的相似程度
     */
    public static int compareLocales(Locale sourceLocale, Locale targetLocale) {
        // Both locales must be non-null. Scores 3 for a full match, 1 when the language matches, 2
        // when only the country matches, and 0 otherwise. For example, en_US vs en_GB gives 1 and
        // en_US vs es_US gives 2; a shared language returns before the country is checked.
        if (sourceLocale.equals(targetLocale) || isSameLocale(sourceLocale, targetLocale)) {
            return 3;
        }
        if (sourceLocale.getLanguage().equalsIgnoreCase(targetLocale.getLanguage())) {
            return 1;
        }
        if (sourceLocale.getCountry().equalsIgnoreCase(targetLocale.getCountry())) {
            return 2;
        }
        return 0;
    }

    /**
     * 获取设备当前网络类型
     */
    public static String getNetworkType(Context pContext) {
        // Returns "" when there is no connected active network or when it is neither Wi-Fi nor
        // mobile; Wi-Fi gives "WIFI", and mobile is classed by subtype.
        ConnectivityManager manager = (ConnectivityManager) pContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isConnected()) {
            return "";
        }
        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String typeName = activeNetInfo.getSubtypeName();
            // Subtypes are matched by raw number. Cases without a return fall through, so 12 and
            // 14 return "3G" together with 15.
            switch (activeNetInfo.getSubtype()) {
                case 1: // TelephonyManager.NETWORK_TYPE_GPRS:
                case 2: // TelephonyManager.NETWORK_TYPE_EDGE:
                case 4: // TelephonyManager.NETWORK_TYPE_CDMA:
                case 7: // TelephonyManager.NETWORK_TYPE_1xRTT:
                case 11: // TelephonyManager.NETWORK_TYPE_IDEN:
                    // api 8
                    return "2G";
                case 3: // TelephonyManager.NETWORK_TYPE_UMTS:
                case 5: // TelephonyManager.NETWORK_TYPE_EVDO_0:
                case 6: // TelephonyManager.NETWORK_TYPE_EVDO_A:
                case 8: // TelephonyManager.NETWORK_TYPE_HSDPA:
                case 9: // TelephonyManager.NETWORK_TYPE_HSUPA:
                case 10: // TelephonyManager.NETWORK_TYPE_HSPA:
                case 12: // TelephonyManager.NETWORK_TYPE_EVDO_B:
                    // api 9
                case 14: // TelephonyManager.NETWORK_TYPE_EHRPD:
                    // api 11
                case 15: // TelephonyManager.NETWORK_TYPE_HSPAP:
                    // api 13
                    return "3G";
                case 13: // TelephonyManager.NETWORK_TYPE_LTE:
                    // api 11
                    return "4G";
                // Unlisted subtypes are classed by subtype name: the three named 3G standards
                // return "3G", and any other name is returned as is.
                default:
                    // 国内仨大运营商3G sdk的判断识别
                    if (typeName.equalsIgnoreCase("TD-SCDMA") ||
                            typeName.equalsIgnoreCase("WCDMA") ||
                            typeName.equalsIgnoreCase("CDMA2000")) {
                        return "3G";
                    } else {
                        return typeName;
                    }
            }
        }
        return "";
    }

    /**
     * Reads the first line of /proc/meminfo (the MemTotal entry) and returns its second
     * whitespace-separated field, in the kB units meminfo uses. For example, "MemTotal:   3882584
     * kB" gives 3882584. A read or split failure inside the try is logged and gives 0.
     */
    public static long getTotalMemory(Context context) {
        String memInfoPath = "/proc/meminfo";
        String firstLine;
        String[] fields;
        String totalMemory = null;
        FileReader fileReader = null;
        BufferedReader br = null;
        try {
            fileReader = new FileReader(memInfoPath);
            br = new BufferedReader(fileReader, 8192);
            firstLine = br.readLine();
            fields = firstLine.split("\\s+");
            totalMemory = fields[1];
            br.close();
        } catch (Exception e) {
            PLog.printStackTrace(e);
        } finally {
            Streams.closeQuietly(fileReader);
        }
        return totalMemory != null ? Long.valueOf(totalMemory).longValue() : 0L;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static long getExternalStorageTotalSize() {
        // Returns 0 when external storage is not mounted or StatFs throws.
        boolean mounted = isExternalStorageMounted();
        long totalSize = 0;
        if (mounted) {
            try {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(externalStorageDirectory.getPath());
                int apiLevel = Build.VERSION.SDK_INT;
                // API 18+ uses the long accessors. Below that, casting the block size to long
                // before multiplying keeps the product from overflowing int; for example, 4096
                // bytes × 1,000,000 blocks is about 4.1e9, above Integer.MAX_VALUE.
                if (apiLevel >= 18) {
                    totalSize = statFs.getBlockSizeLong() * statFs
                            .getBlockCountLong();
                } else {
                    totalSize = (long) statFs.getBlockSize()
                            * statFs.getBlockCount();
                }

            } catch (Exception e) {
            }
        }

        return totalSize;
    }


    /**
     * Takes the first line of /proc/cpuinfo and returns the text after its first colon plus
     * whitespace; the limit of 2 keeps any later colons inside the value. Any failure, such as an
     * empty file or a line without that separator, is logged and gives "".
     */
    public static String getCpuName() {
        String cpuInfoPath = "/proc/cpuinfo";
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(cpuInfoPath);
            bufferedReader = new BufferedReader(fileReader);
            String firstLine = bufferedReader.readLine();
            String[] parts = firstLine.split(":\\s+", 2);

            return parts[1];
        } catch (Exception e) {
            PLog.printStackTrace(e);
            return "";
        } finally {
            Streams.closeQuietly(bufferedReader);
            Streams.closeQuietly(fileReader);

        }
    }


    /**
     * Checks for an su file in each of five directories and stops at the first one found; any
     * exception counts as not found.
     */
    public static boolean isRootedByPathScan() {
        try {
            String[] mPaths = {
                    "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"
            };
            for (String mPath : mPaths) {
                File checkFile = new File(mPath + "su");
                if (checkFile != null && checkFile.exists()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Resolves the activity that handles the home intent and expects resolveActivity to return a
     * result. A result in the "android" package means no default launcher is set, so null is
     * returned.
     */
    public static String getLauncherPackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info.activityInfo == null || info.activityInfo.packageName.equals("android")) {
            // 没有设置默认 launcher
            return null;
        } else {
            return info.activityInfo.packageName;
        }
    }
}
