/*
 * Wraps PackageManager and ActivityManager queries about packages, and turns lookup failures into
 * null, false, -1, empty strings or state constants instead of exceptions. getInstallType builds
 * on getPackageInfo, while getAppLabel and isSystemPackage build on getApplicationInfo. Other
 * methods scan running processes and services, read the live wallpaper's package, test package
 * flags directly or through reflection, and build an Intent for a package's settings screen. That
 * Intent is chosen by API level and by whether the device is MIUI with its security center
 * installed.
 */
package com.zalvilor.android.browser.boost.utils;

import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.List;

public class PackageUtils {

	/**
	 * These are the three results of getInstallType.
	 */
	public static int STATE_UNKNOWN = 0;
	public static int STATE_FLAGGED = 1;
	public static int STATE_NORMAL = 2;

	public static final String SETTINGS_PACKAGE = "com.android.settings";
	public static final String INSTALLED_APP_DETAILS_CLASS = "com.android.settings.InstalledAppDetails";
	public static final String ACTION_APPLICATION_DETAILS_SETTINGS = "android.settings.APPLICATION_DETAILS_SETTINGS";
	public static final int PACKAGE_QUERY_FLAGS = 32768;
	/**
	 * Tested against ApplicationInfo.flags in getInstallType.
	 */
	private static final int APP_FLAG_MASK = 0x00200000;
	private static final String SCHEME_PACKAGE = "package";
	private static final String EXTRA_PKG_NAME_OLD = "com.android.settings.ApplicationPkgName";
	private static final String EXTRA_PKG_NAME_LEGACY = "pkg";
	

	/**
	 * Returns STATE_UNKNOWN when either the package info or its applicationInfo is missing,
	 * STATE_FLAGGED when the mask bit is set, and STATE_NORMAL otherwise.
	 */
	public static int getInstallType(Context context, String packName) {
		int result = STATE_UNKNOWN;
		PackageInfo pkgInfo = PackageUtils.getPackageInfo(context, packName);
		if (pkgInfo == null) {
			return result;
		} else {
			ApplicationInfo info = pkgInfo.applicationInfo;
			if (info == null)
				return result;
			else {
				if ((info.flags & APP_FLAG_MASK) != 0)
					return STATE_FLAGGED;
				else {
					return STATE_NORMAL;
				}
			}
		}
	}

	public static boolean isPackageInstalled(Context context, String packName) {
		if (context == null || packName == null)
			return false;

		PackageManager pm = context.getPackageManager();
		try {
			// Any exception, including NameNotFoundException, counts as not installed. GET_GIDS
			// only asks for extra data in the result.
			pm.getPackageInfo(packName, PackageManager.GET_GIDS);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 获取当前动态壁纸的包名
	 */
	public static final String getWallpaperPackageName(Context context) {
		// Returns an empty string when there is no live wallpaper (getWallpaperInfo gives null for
		// a static one) or when any call throws.
		try {
			WallpaperManager wallpaperManager = WallpaperManager
					.getInstance(context);
			if (wallpaperManager == null)
				return "";

			WallpaperInfo info = wallpaperManager.getWallpaperInfo();
			if (info == null)
				return "";
			String pkgName = info.getPackageName();
			return pkgName == null ? "" : pkgName;
		} catch (Exception e) {
			return "";
		}
	}

	public static ApplicationInfo getApplicationInfo(Context context,
			String pkgName) {
		if (TextUtils.isEmpty(pkgName)) {
			return null;
		}
		// The whole lookup sits inside the try, so a null context or an unknown package also ends
		// in null.
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
					pkgName, 0);
			if (pkgInfo != null)
				return pkgInfo.applicationInfo;
		} catch (Exception e) {
		}
		return null;
	}

	public static boolean isPackageEnabled(Context context, String packName) {
		if (context == null || TextUtils.isEmpty(packName)) {
			return false;
		}
		try {
			// GET_UNINSTALLED_PACKAGES also returns info for uninstalled packages whose data
			// directory remains, so the enabled flag can be read for them.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packName, PackageManager.GET_UNINSTALLED_PACKAGES);
			if (info != null) {
				return info.enabled;
			}
		} catch (Exception ex) {
		}
		return false;
	}

	public static ApplicationInfo getApplicationInfoWithMeta(Context context,
			String packName) {
		if (context == null)
			return null;

		PackageManager pm = context.getPackageManager();
		try {
			// GET_META_DATA fills in the manifest meta-data bundle. Any failure returns null.
			return pm.getApplicationInfo(packName, PackageManager.GET_META_DATA);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getAppLabel(Context context, String pname) {
		if (context == null)
			return null;

		ApplicationInfo info = getApplicationInfo(context, pname);
		if (info != null) {
			PackageManager pm = context.getPackageManager();
			return pm.getApplicationLabel(info).toString();
		} else {
			// Falls back to the name passed in, so callers get a displayable string even for
			// unknown packages.
			return pname;
		}
	}

	public static Drawable getArchiveIcon(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();

		// Reads the APK file without installing it. sourceDir and publicSourceDir must point at
		// the archive, because loadIcon resolves the icon from those paths.
		PackageInfo pInfo = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);
		if (pInfo != null) {
			ApplicationInfo appInfo = pInfo.applicationInfo;

			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			try {
				return appInfo.loadIcon(pm);
			} catch (Error e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * 
	 * @param context
	 * @param packageName
	 * @return get application PackageInfo, or null
	 */

	public static PackageInfo getPackageInfo(Context context, String packageName) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return null;
		}
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception ex) {
		}
		return info;
	}

	/**
	 * 
	 * @param context
	 * @return get whether application is running
	 */

	public static boolean isAppRunning(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName))
			return false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A match on any package in any process's pkgList counts, compared without regard to case.
		List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
		if (procInfos != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
				if (appProcess == null) {
					continue;
				}
				String[] packs = appProcess.pkgList;
				if (packs != null) {
					for (int i = 0; i < packs.length; i++) {
						String runningName = packs[i];
						if (runningName.equalsIgnoreCase(packageName)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public static int getVersionCode(Context context, String pkgName) {
		if (context == null || pkgName == null || pkgName.length() <= 0) {
			return -1;
		}
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
			// Returns -1 for an empty or null name, a null context or a failed lookup.
			return pkgInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 根据pkgName创建系统app detail settings Intent。
	 * <p>
	 * 这个方法被设计成可以接受NULL pkgName输入
	 * </p>
	 * 
	 * @param pkgName
	 *            包名
	 * @return 如果传入的包名为null，则返回null
	 */
	public static Intent createAppDetailsIntent(Context context,
			String pkgName) {
		// The Intent opens the MIUI permission editor when on MIUI with its security center
		// installed. From API 9 it otherwise uses APPLICATION_DETAILS_SETTINGS with a URI such as
		// "package:com.example.app". Below API 9 it names the settings activity directly, with the
		// "pkg" extra on FROYO and the older extra key before it.
		if (pkgName == null) {
			return null;
		}
		final int apiLevel = android.os.Build.VERSION.SDK_INT;

		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets the Intent be started from a context that is not an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (apiLevel >= 9) {// 2.3(ginger bread)
			
			if(PhoneModelUtils.isMiui() && isPackageInstalled(context,"com.miui.securitycenter")){
	        	intent.setAction("miui.intent.action.APP_PERM_EDITOR");
				intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
				intent.putExtra("extra_pkgname", pkgName);
			}else {
				intent.setAction(ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.parse(SCHEME_PACKAGE + ":" + pkgName);
				intent.setData(uri);
			}
		} else { // 2.2 or sdk < 8
			String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? EXTRA_PKG_NAME_LEGACY
					: EXTRA_PKG_NAME_OLD);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_CLASS);
			intent.putExtra(appPkgName, pkgName);
		}
		return intent;
	}
	
    public static boolean isCoreApp(final PackageInfo p) {
        boolean ret = false;
        try {
            // getField finds only public fields. If the field does not exist or p is null, the
            // exception is swallowed and false is returned.
            Field f = PackageInfo.class.getField("coreApp");
            f.setAccessible(true);
            ret = f.getBoolean(p);
        } catch (Exception e) {
            // ignored
        }
        return ret;
    }

    public static boolean hasSystemFlags(final PackageInfo p) {
        // Both FLAG_SYSTEM and FLAG_PERSISTENT must be set, so a system app that is not persistent
        // gives false.
        return (p.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_PERSISTENT)) == (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_PERSISTENT);
    }
	
	/**
	 * 通过进程id获得包名
	 */
	public static String getPackageNameByPid(Context context, int pid){
		try {
			ActivityManager am = 
					(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if( am != null) {
				List<ActivityManager.RunningAppProcessInfo>  procList = 
						am.getRunningAppProcesses();
				// Up to 100 running services are fetched; they are searched only if no process has
				// a matching pid.
				List<ActivityManager.RunningServiceInfo> servList = 
						am.getRunningServices(100);
				if(procList != null) {
					for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
						if(procInfo.pid == pid){
							if(procInfo.pkgList !=null){
								// When a process hosts several packages, the first one in pkgList
								// is returned.
								return procInfo.pkgList[0];
							}else{
								return null;
							}
						}
					}
				}
				if(servList != null) {
					for (ActivityManager.RunningServiceInfo servInfo : servList) {
						if(servInfo.pid == pid){
							if(servInfo.service.getPackageName() !=null){
								return servInfo.service.getPackageName();
							}else{
								return null;
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 判断指定包名是否为系统APP
	 * @param context 	上下文
	 * @param packageName	包名
	 * @return	是否为系统APP，是返回true，否则false
	 */
	public static boolean isSystemPackage(Context context,String packageName){
		boolean isSystemApp = false;
		ApplicationInfo applicationInfo = PackageUtils.getApplicationInfo(context, packageName);
		if(applicationInfo != null){
			// Only FLAG_SYSTEM is tested here, unlike hasSystemFlags, and an unknown package
			// yields false.
			isSystemApp = ((applicationInfo.flags & 
					ApplicationInfo.FLAG_SYSTEM) != 0);
		}
		return isSystemApp;
	}

}
