/*
 * Gathers device, app, network, SIM, display, memory and storage attributes as strings. Most
 * getters wrap their platform calls in a try block and return an empty string, null or a fixed
 * fallback instead of throwing. Storage totals come from SDCardUtil, SIM country and MNC from the
 * operator code, and some values come from the TCommon library, one of them by blocking until a
 * callback delivers it.
 */
package com.calsario.sdk.tools;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ralsadex.mibc.common.library.TCommon;
import com.ralsadex.mibc.common.library.ei.EIAccountManager;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public class SystemAttrTool {

    /**
     * 获取versioncode
     *
     * @param context 上下文
     * @return versioncode
     */
    public static String getVersionCode(Context context) {
        // 0 stays as the result when the package lookup fails, so callers get "0" rather than an
        // exception.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(versionCode);
    }

    public static String getPackageName(Context context) {

        return context.getPackageName();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取VersionName
     *
     * @param context 上下文
     * @return VersionName
     */
    public static String getVersionName(Context context) {
        // Unlike getVersionCode, a failed lookup gives null here.
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取设备品牌
     *
     * @return 设备品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getScreenResolution() {
        // Uses the system resources rather than an activity window, and joins width and height
        // with "*", e.g. "1080*1920".
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // The raw ID goes through TCommon.hashText before it is returned; any throwable leaves
            // the result empty.
            androidId = TCommon.hashText(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Throwable e) {
        }
        return androidId;
    }

    public static String getAccountId() {
        // Blocks the calling thread until onEi runs. The callback must therefore arrive on
        // another thread or synchronously inside fetchEi.
        final StringBuilder sb = new StringBuilder("");
        final Object lock = new Object();
        final AtomicBoolean done = new AtomicBoolean(false);
        // The caller holds lock from before fetchEi until wait releases it, so a callback on
        // another thread blocks on lock and cannot notify before the wait begins; a callback run
        // synchronously re-enters the lock and sets done, so the wait is skipped.
        synchronized (lock) {
            try {
                TCommon.fetchEi(new EIAccountManager.EiListener() {
                    @Override
                    public void onEi(String s) {
                        synchronized (lock) {
                                sb.append(s);
                                lock.notify();
                                done.set(true);
                        }
                    }
                });
            } catch (Exception e) {
                // A failing fetch marks done, so the method returns "" at once instead of waiting.
                done.set(true);
            }

            if(!done.get()){
                try {
                    // Waits with no timeout; an interrupt ends the wait and returns what was
                    // appended so far, possibly empty.
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
       }
        return sb.toString();
    }

    public static String getUuid() {
        String id = "";
        try {
            // Any throwable from the library gives an empty id.
            id = TCommon.getUuid();
        } catch (Throwable e) {
        }
        return id;
    }

    /**
     * Returns the named string from the application's manifest meta-data. A null context or any
     * failure, such as missing meta-data, gives "", while meta-data that lacks the key or holds a
     * non-string gives null.
     */
    private static String readMetaData(Context context, String metaKey) {
        if (context == null) {
            return "";
        }
        String val = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(packageInfo.packageName,
                            PackageManager.GET_META_DATA);
            val = appInfo.metaData.getString(metaKey);
        } catch (Exception e) {
        }
        return val;
    }

    public static String getChannel(Context context) {
        String channel = readMetaData(context, "CHANNEL");
        // The fallback runs only on null, which readMetaData returns when CHANNEL is absent from
        // existing meta-data; an empty string is returned as is.
        if (channel == null) {
            channel = readMetaData(context, "CHANNELKEY");
        }
        return channel;
    }

    public static String getCountry(Context context) {
        // The SIM-derived country is tried first, then the default locale's country.
        String mcc = getMccCountry(context);
        if (TextUtils.isEmpty(mcc)) {
            return Locale.getDefault().getCountry();
        }
        return mcc;
    }

    public static String getNetworkType(Context context) {
        // The literal string "null" is returned when neither mobile data nor Wi-Fi is connected.
        String selfDefineNetworkType = "null";
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfoGprs = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo netWorkInfoWF = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (netWorkInfoGprs != null && netWorkInfoGprs.isConnected()) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The mobile generation is mapped from the radio type; a type not listed returns text
            // that carries its numeric value.
            int type = tm.getNetworkType();

            switch (type) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                    selfDefineNetworkType = "4g";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:// 1
                case TelephonyManager.NETWORK_TYPE_EDGE:// 2
                case TelephonyManager.NETWORK_TYPE_CDMA:// 4
                case TelephonyManager.NETWORK_TYPE_1xRTT:// 7
                case TelephonyManager.NETWORK_TYPE_IDEN: // 11
                    selfDefineNetworkType = "2g";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:// 3
                case TelephonyManager.NETWORK_TYPE_EVDO_0:// 5
                case TelephonyManager.NETWORK_TYPE_EVDO_A:// 6
                case TelephonyManager.NETWORK_TYPE_HSDPA:// 8
                case TelephonyManager.NETWORK_TYPE_HSUPA:// 9
                case TelephonyManager.NETWORK_TYPE_HSPA:// 10
                case TelephonyManager.NETWORK_TYPE_EVDO_B:// 12
                case TelephonyManager.NETWORK_TYPE_EHRPD: // 14
                case TelephonyManager.NETWORK_TYPE_HSPAP: // 15
                    selfDefineNetworkType = "3g";
                    break;
                default:
                    selfDefineNetworkType = "unknow type ,but the value is "+type;
                    break;
            }
        }

        // Checked last, so Wi-Fi wins when both networks are connected.
        if (netWorkInfoWF != null && netWorkInfoWF.isConnected()) {
            selfDefineNetworkType = "Wi-Fi";
        }
        return selfDefineNetworkType;
    }

    /**
     * 是否是系统App
     */
    public static String isSystemApp(Context context) {
        // Returns a string: "true" for a preinstalled app or an update of one, otherwise "false",
        // including when the package cannot be found.
        try{
            String pkgName = context.getPackageName();
            Context ctx=context.getApplicationContext();
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(pkgName, 0);
            if (hasSystemFlag(packageInfo) || hasUpdatedSystemFlag(packageInfo)) {
                return "true";
            }
            return "false";
        }catch (PackageManager.NameNotFoundException e){
            return  "false";
        }
    }

    private static boolean hasSystemFlag(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    private static boolean hasUpdatedSystemFlag(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /***
     * 获取SIM卡运营商OperatorCode
     */
    private static String getSimOperator(Context context) {
        String simOperator = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Prefers the SIM's MCC+MNC code and falls back to the registered network's code when
            // the SIM gives none; errors leave it empty.
            simOperator = tm.getSimOperator();
            if (isEmpty(simOperator)) {
                simOperator = tm.getNetworkOperator();
            }
        } catch (final Exception e) {
        }

        return simOperator;
    }

    /***
     * 根据SIM卡MCC获取国家代码
     */
    public static String getMccCountry(Context context) {
        String mccCountry = "";
        String simOperator = getSimOperator(context);
        // The first three digits are the MCC, e.g. "12345" gives 123, which is looked up in
        // MccTable.mccCountries; a non-numeric prefix or a failed lookup leaves the result empty.
        if (!isEmpty(simOperator) && simOperator.length() >= 3) {
            try {
                int mcc = Integer.parseInt(simOperator.substring(0, 3));
                mccCountry = MccTable.mccCountries.get(mcc);
            } catch (final Exception e) {
            }
        }
        return mccCountry;
    }

    /**
     * 获取SIM卡Mnc
     */
    public static String getMnc(Context context) {
        String mnc = "";
        String simOperator = getSimOperator(context);
        // Everything after the MCC, e.g. "12345" gives "45"; codes shorter than five characters
        // give "".
        if (!isEmpty(simOperator) && simOperator.length() >= 5) {
            mnc = simOperator.substring(3, simOperator.length());
        }
        return mnc;
    }

    /**
     * 获取固件curef标记
     */
    public static String getCuref() {
        String curef = "";
        try {
            // SystemProperties is a hidden class, so it is reached by reflection; get is static,
            // so the receiver passed to invoke is ignored. Any failure returns "".
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get",
                    new Class[]{String.class});
            Object object = get.invoke(new Object(),
                    new Object[]{"ro.tct.curef"});
            if (object != null) {
                curef = (String) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return curef;
    }

    private static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    /**
     * 获取蓝牙名称
     */
    public static String getBluetoothName(Context context) {
        String bluetoothName = "";
        try {
            ContentResolver cr = context.getContentResolver();
            bluetoothName = Settings.Secure.getString(cr, "bluetooth_name");
            if (!TextUtils.isEmpty(bluetoothName)) {
                // 规避反斜杠和引号
                bluetoothName = bluetoothName.replaceAll("\"", "-");
                // The regex "\\\\" matches one backslash; e.g. My "Tab"\ becomes My -Tab--.
                bluetoothName = bluetoothName.replaceAll("\\\\", "-");
            }
        } catch (Exception e) {
        }
        return bluetoothName;
    }


    public static String getDeviceCodename(Context context) {
        String codeName = "";
        try {
            // Same reflective SystemProperties read as getCuref, but for the device property.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get",
                    new Class[]{String.class});
            Object object = get.invoke(new Object(),
                    new Object[]{"ro.product.device"});
            if (object != null) {
                codeName = (String) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return codeName;
    }

    /**
     * 获取时区
     */
    public static String getTimeZoneName(){
        // Short standard-time name, since false turns off the daylight-saving form.
        return TimeZone.getDefault().getDisplayName(false,TimeZone.SHORT);
    }
    
    /**
     * 获取SIM卡的国家
     */
    public static String getSimCountryCode(Context context) {
        String countryCode = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String simCountryIso = tm.getSimCountryIso();
            // Falls back to the locale country when the SIM reports none; the result is
            // upper-cased, e.g. "us" becomes "US".
            if (simCountryIso == null || simCountryIso.isEmpty()) {
                countryCode = Locale.getDefault().getCountry();
            }else{
                countryCode = simCountryIso;
            }

            if(countryCode!=null){
                countryCode=countryCode.toUpperCase();
            }
        } catch (Exception e) {
        }

        return countryCode;
    }

    public static String getScreenSize(Context context){
        // Stays null if any step below fails.
        String screenSize = null;
        try {
            DecimalFormat df = new DecimalFormat("#.#");
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            // 屏幕宽（像素，如：480px）
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int width = metrics.widthPixels;
            // 屏幕高（像素，如：800px）
            int height = metrics.heightPixels;

            // getRealSize is read by reflection where it exists and replaces the window metrics
            // with the full display size; where it is missing, the metric values stay.
            try {
                Point pt = new Point();
                Method method = Display.class.getMethod("getRealSize",
                        new Class[] { Point.class });
                method.invoke(display, pt);
                width = pt.x;
                height = pt.y;
            } catch (Exception e) {
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // Diagonal in inches from pixels over dpi on each axis, e.g. 1080×1920 at 440 dpi:
            // 2.45² + 4.36² ≈ 25.07, square root ≈ 5.0, formatted by "#.#" as "5 inch".
            double x = Math.pow(width / displayMetrics.xdpi, 2);
            double y = Math.pow(height / displayMetrics.ydpi, 2);
            double screenInches = Math.sqrt(x + y);// 屏幕尺寸
            String inch = df.format(screenInches) + " inch";
            screenSize = inch;
        } catch (Exception e) {
        }
        return screenSize;
    }



    public static String getTotalMemory(Context context) {
        String totalMemo = "";
        DecimalFormat df = new DecimalFormat("#");
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // Bytes to MiB, rounded to a whole number by "#", e.g. 3,221,225,472 bytes gives "3072
            // MB".
            double totalMem = Double.valueOf(mi.totalMem) / 1024.0 / 1024.0;
            totalMemo = df.format(totalMem) + " MB";
        } catch (Exception e) {
        }
        return totalMemo;
    }

    public static String getAvailableMemory(Context context) {
        String availableMemory = "";
        DecimalFormat df = new DecimalFormat("#");
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // Same conversion as getTotalMemory, applied to the memory available now.
            double availMem = Double.valueOf(mi.availMem) / 1024.0 / 1024.0;
            availableMemory = df.format(availMem) + " MB";
        } catch (Exception e) {
        }
        return availableMemory;
    }


    public static String getTotalStorage(Context context) {
        DecimalFormat df = new DecimalFormat("#");
        String totaStorage = "";
        try {
            double totalStorage = 0;
            // Adds the total size of each path from getStoragePaths and of the primary external
            // path; a path that fails SDCardUtil's checks counts as 0.
            List<String> pathList = SDCardUtil.getStoragePaths(context);
            String externalPath = SDCardUtil.getExternalStoragePath();

            if (pathList != null) {
                for (String path : pathList) {
                    totalStorage += SDCardUtil.getTotalSize(path);
                }
            }

            if (!TextUtils.isEmpty(externalPath)) {
                totalStorage += SDCardUtil.getTotalSize(externalPath);
            }

            totalStorage = totalStorage / 1024.0 / 1024.0;//转换成mb
            totaStorage = df.format(totalStorage) + " MB";
        } catch (Exception e) {
        }

        // The result, possibly empty, is logged before it is returned.
        LogUtils.log(totaStorage);
        return totaStorage;

    }


    public static String getSdkVersion(){
        // Fixed SDK version string, independent of the host app's own version.
        return "2.1.8";
    }
}
