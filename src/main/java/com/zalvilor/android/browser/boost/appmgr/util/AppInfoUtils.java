/*
 * Static helpers that read installed-package data from PackageManager and turn it into
 * InstalledPackageInfo records, icons and labels. createInstalledPackageInfo is the hub:
 * getInstalledPackageInfo looks a package up and passes it in, and the record takes its install
 * time from getFirstInstallTime and its external-storage answer from isInstalledOnExternalStorage.
 * That answer comes first from the real storage flag, then from the declared install location.
 * getInstallLocation reads that location from ApplicationInfo by reflection and, failing that, by
 * parsing the package's compiled manifest. Lookup failures are caught and become null, false, 0 or
 * sentinel numbers instead of exceptions.
 */
package com.zalvilor.android.browser.boost.appmgr.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zalvilor.android.browser.boost.appmgr.bean.InstalledPackageInfo;
import com.zalvilor.android.browser.boost.utils.PackageUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppInfoUtils {

    /**
     * Builds a record from an already-fetched PackageInfo and does no lookup of its own;
     * pinfo.applicationInfo is dereferenced directly, so it must not be null.
     */
    public static InstalledPackageInfo createInstalledPackageInfo(
            Context context, PackageInfo pinfo) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = pinfo.applicationInfo;
        InstalledPackageInfo apk = new InstalledPackageInfo(pinfo.packageName, appInfo);
        // getFirstInstallTime gives 0 if the reflective read fails.
        apk.installTime = getFirstInstallTime(pinfo);
        apk.name = appInfo.loadLabel(pm).toString();
        apk.sourcePath = appInfo.sourceDir;
        apk.versionCode = pinfo.versionCode;
        // installInSD reflects only where the APK sits now, while locationAuto below is also true
        // for an internally installed app that declares auto or preferExternal.
        if ((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
            apk.installInSD = 1;
        } else {
            apk.installInSD = 0;
        }
        apk.locationAuto = isInstalledOnExternalStorage(context, pinfo.applicationInfo);
        return apk;
    }

    /**
     * Returns null when the package is not installed (getPackageInfo throws NameNotFoundException,
     * caught here) or on any other failure; flags 0 asks for no extra data.
     */
    public static InstalledPackageInfo getInstalledPackageInfo(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(pkgName, 0);
            if (pinfo != null) {
                return createInstalledPackageInfo(context, pinfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取应用图标
     */
    public static Drawable getAppIcon(Context context, String pkgName) {
        // Catches Error as well as Exception, so even an Error thrown while loading the icon
        // yields null; callers must handle null.
        Drawable icon = null;
        try {
            PackageManager pm = context.getPackageManager();
            icon = pm.getApplicationIcon(pkgName);
        } catch (Exception | Error e) {
            // no icon available
        }
        return icon;
    }

    /**
     * Trace: storage flag set gives true; otherwise a declared location of 0 (auto) or 2
     * (preferExternal) gives true, 1 (internalOnly) gives false, -1 falls back to the system-wide
     * preference, and any other value stays false.
     */
    public static boolean isInstalledOnExternalStorage(
            Context context, ApplicationInfo appInfo) {
        boolean installedOnSdcard = false;

        if ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
            installedOnSdcard = true;
        } else {
            installedOnSdcard = false;
            int location = getInstallLocation(context, appInfo.packageName);
            switch (location) {
                case PackageInfo.INSTALL_LOCATION_AUTO:
                case PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL:
                    installedOnSdcard = true;
                    break;
                case PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY:
                    installedOnSdcard = false;
                    break;
                // -1 means no install location could be read for the app, either because none is
                // declared or because the manifest lookup failed. In that case the object returned
                // by ActivityThread.getPackageManager() is asked for getInstallLocation(), and
                // only PREFER_EXTERNAL counts as external.
                case -1:
                    try {
                        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                        Method method_pm = activityThreadClass.getMethod("getPackageManager");
                        // invoke(null) calls getPackageManager as a static method.
                        Object pkgManager = method_pm.invoke(null);
                        Method method_getInstallLocation = pkgManager.getClass().getMethod(
                                "getInstallLocation");
                        int i = (Integer) method_getInstallLocation.invoke(pkgManager);
                        if (PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL == i) {
                            installedOnSdcard = true;
                        } else {
                            installedOnSdcard = false;
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        installedOnSdcard = false;
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        installedOnSdcard = false;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        installedOnSdcard = false;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        installedOnSdcard = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        installedOnSdcard = false;
                    }
                    break;
                default:
                    break;
            }
        }
        return installedOnSdcard;
    }

    /**
     * 查看应用的安装位置设置
     */
    public static int getInstallLocation(Context context, String packageName) {
        // -2 means the ApplicationInfo or its installLocation field was unavailable. Only then is
        // the slower manifest parse done, so a real value from the package, including -1, is
        // returned as is.
        int installLocation = getInstallLocationFromPackage(context, packageName);
        if (installLocation == -2) {
            installLocation = getInstallLocationFromManifest(context, packageName);
        }
        return installLocation;
    }

    /**
     * Reads ApplicationInfo.installLocation through ReflectionUtil, returning -2 when the app info
     * or the field value is missing.
     */
    public static int getInstallLocationFromPackage(Context context, String packageName) {
        ApplicationInfo appInfo = PackageUtils.getApplicationInfo(context, packageName);
        if (appInfo != null) {
            Object installLocation = ReflectionUtil.getFieldValue(appInfo, "installLocation");
            if (installLocation != null) {
                return (Integer) installLocation;
            }
        }
        return -2;
    }

    /**
     * 从应用的manifest文件里面读取installLocation的值，
     * 该属性的取值有：默认：auto0自动安装；internalOnly1内部；preferExternal2优先外部
     */
    public static int getInstallLocationFromManifest(Context context, String packageName) {
        // Stays -1 if no recognized installLocation attribute is found or if anything throws.
        int installLocation = -1;
        XmlResourceParser parser = null;
        try {
            // createPackageContext opens the other app's assets, so the file parsed is that
            // package's own compiled AndroidManifest.xml.
            Context c = context.createPackageContext(packageName, 0);
            AssetManager am = c.getAssets();
            parser = am.openXmlResourceParser("AndroidManifest.xml");
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                // endsWith("manifest") matches the root tag; only its attributes are examined.
                if (parser.getEventType() == XmlResourceParser.START_TAG
                        && parser.getName().endsWith("manifest")) {
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        if (parser.getAttributeName(i).equalsIgnoreCase("installLocation")) {
                            // A numeric value is taken as is, e.g. "2" gives 2; otherwise the
                            // three names map to the PackageInfo constants. An empty value passes
                            // isDigitsOnly, makes Integer.valueOf throw, and the catch leaves -1.
                            if (TextUtils.isDigitsOnly(parser.getAttributeValue(i))) {
                                installLocation = Integer.valueOf(parser.getAttributeValue(i));
                                break;
                            } else if (parser.getAttributeValue(i).equals("auto")) {
                                installLocation = PackageInfo.INSTALL_LOCATION_AUTO;
                                break;
                            } else if (parser.getAttributeValue(i).equals("internalOnly")) {
                                installLocation = PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY;
                                break;
                            } else if (parser.getAttributeValue(i).equals("preferExternal")) {
                                installLocation = PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL;
                            }
                            // The first installLocation attribute ends the attribute scan, even
                            // when its value was not recognized.
                            break;
                        }
                    }
                }
                // Stops as soon as a value is found; otherwise the whole document is walked to
                // END_DOCUMENT.
                if (installLocation != -1) {
                    break;
                }
                parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The parser is closed on every path, including a failed parse.
            if (parser != null) {
                parser.close();
            }

        }
        return installLocation;
    }

    /**
     * Reads the public firstInstallTime field by reflection; any failure, such as the field being
     * absent, leaves 0.
     */
    public static long getFirstInstallTime(PackageInfo packageInfo) {
        long ret = 0;
        try {
            Class<?> pi = packageInfo.getClass();
            Field field = pi.getField("firstInstallTime");
            field.setAccessible(true);
            ret = field.getLong(packageInfo);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Null, or any app with FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP, is not a user app; e.g. a
     * preinstalled app that received an update has FLAG_UPDATED_SYSTEM_APP and returns false.
     */
    public static boolean isUserApp(ApplicationInfo info) {
        if (info == null) {
            return false;
        }
        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the app's display label, or null when the package is not found or any other
     * exception occurs.
     */
    public static String getAppLabel(Context context, String pkgname) {
        PackageManager packageManager;
        ApplicationInfo applicationInfo;
        try {
            packageManager = context.getPackageManager();
            try {
                applicationInfo = packageManager.getApplicationInfo(pkgname, PackageManager.GET_META_DATA);
                return packageManager.getApplicationLabel(applicationInfo).toString();
            } catch (final PackageManager.NameNotFoundException unused) {
                return null;
            }
        } catch (final Exception e) {
            //ignore
        }
        return null;
    }
}
