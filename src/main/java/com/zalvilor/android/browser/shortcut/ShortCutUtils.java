/*
 * Adds a launcher shortcut to BrowserActivity and tracks whether one has already been made.
 * createShortcut first calls isShortcutExist, which queries the launcher's favorites content
 * provider by title. The provider URI is found once by getFavoritesUri and cached in a static
 * field. getFavoritesUri scans installed packages for a provider guarded by a launcher
 * READ_SETTINGS permission, retries with the home package's permission, and finally falls back to
 * a fixed authority by SDK level. Separately, hasShortcutCreated and markShortcutCreated keep
 * install and update flags in private shared preferences, choosing between them by comparing the
 * package's first-install and last-update times.
 */
package com.zalvilor.android.browser.shortcut;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.util.StringUtil;

import java.util.List;
import java.util.regex.Pattern;

public class ShortCutUtils {
    private static final String PREFS_NAME = "SPACE_SHORTCUT_CONFIG_SP_NAME";
    private static final String KEY_INSTALL_EXIST = "SHORTCUT_IN_FRIST_INSTALL_EXIST";
    private static final String KEY_UPDATE_EXIST = "SHORTCUT_IN_APP_UPDATE_EXIST";
    /**
     * Holds the lastUpdateTime at which the update flag was written, so any later update makes the
     * stored flag stale.
     */
    private static final String KEY_UPDATE_TIME = "SHORTCUT_APP_UPDATE_TIME";
    /**
     * Cached favorites URI, filled on the first isShortcutExist call and kept for the life of the
     * process; getFavoritesUri always returns a non-empty string, so it is computed only once.
     */
    private static String mFavoritesUri = null;

    public static void createShortcut(Context context, int iconResId, int titleResId) {
        try {
            // Legacy launcher install broadcast; the shortcut itself is described by the name,
            // icon and target-intent extras set below.
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            String title = context.getResources().getString(titleResId);
            // A MAIN/LAUNCHER intent for BrowserActivity, so tapping the shortcut starts the
            // browser the same way the app icon does.
            Intent shortCutIntent = new Intent(context, BrowserActivity.class);
            shortCutIntent.setAction(Intent.ACTION_MAIN);
            shortCutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            /*
                默认值为true，这里设置不允许重复添加
            */
            intent.putExtra("duplicate", false);
            Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), iconResId);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);

            // Existence is judged by title alone, so any launcher entry with the same label
            // counts. OALogger receives 1 when the broadcast is sent and 2 when it is skipped.
            if (!isShortcutExist(context, title, shortCutIntent)) {
                context.sendBroadcast(intent);
                OALogger.logShortcut(1);
            } else {
                OALogger.logShortcut(2);
            }

        } catch (Exception e) {
            // Any failure, including a missing title resource, is printed and swallowed, so the
            // caller gets no signal that nothing was sent.
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the favorites provider returns at least one row whose title equals
     * shortcutName; the intent argument is never consulted. A null context or an empty name gives
     * false without any query, and a query exception (for example, a denied permission or an
     * unknown authority) is logged and also gives false.
     */
    public static boolean isShortcutExist(Context context, String shortcutName, Intent intent) {
        boolean result = false;

        if (null == context || TextUtils.isEmpty(shortcutName))
            return result;

        if (TextUtils.isEmpty(mFavoritesUri))
            mFavoritesUri = getFavoritesUri(context);

        ContentResolver cr = context.getContentResolver();
        if (!TextUtils.isEmpty(mFavoritesUri)) {
            try {
                Cursor c = cr.query(Uri.parse(mFavoritesUri),
                        new String[] {
                                "title", "iconResource"
                        }, "title=? ", new String[] {
                                shortcutName
                        }, null);

                // A null cursor means the provider could not be reached and is treated as not
                // found.
                if (c != null && c.getCount() > 0) {
                    result = true;
                }

                if (c != null && !c.isClosed()) {
                    c.close();
                }
            } catch (Exception e) {
                Log.e("isShortCutExist", String.valueOf(e.getMessage()));
            }
        }

        return result;
    }

    /**
     * 查找桌面配置文件的authority
     */
    public static String findLauncherAuthority(Context context) {
        return findProviderAuthority(context, "com.android.launcher.permission.READ_SETTINGS");
    }

    /**
     * Returns the authority of the first provider, in package order, whose read or write
     * permission equals the given permission, provided the authority is non-empty and the read
     * permission fits the launcher pattern. An empty permission, no match or any exception gives
     * an empty string.
     */
    public static String findProviderAuthority(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return "";
        }
        try {
            // 8 is PackageManager.GET_PROVIDERS; without it packinfo.providers would not be filled
            // in.
            List<PackageInfo> packinfos = context.getPackageManager().getInstalledPackages(8);
            if (packinfos == null) {
                return "";
            }
            for (PackageInfo packinfo : packinfos) {
                ProviderInfo[] providers = packinfo.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        if ((permission.equals(provider.readPermission))
                                || (permission.equals(provider.writePermission))) {
                            String authority = provider.authority;
                            // Pattern.matches must match the whole read permission; for example,
                            // com.android.launcher.permission.READ_SETTINGS matches. A provider
                            // found through its write permission must therefore still have a
                            // launcher-style read permission.
                            if (!StringUtil.isEmpty(authority)
                                    && Pattern.matches(
                                    ".*launcher.*READ_SETTINGS", provider.readPermission)) {
                                return authority;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }

    /**
     * 获取当前HOME桌面包名
     *
     * @param context 上下文
     */
    public static String getHomePackageName(Context context) {
        String homePkgName = "";
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            String pkgName = resolveInfo.activityInfo.packageName;
            // When no default home app is chosen, the system resolver in package android is
            // returned; this case yields an empty name.
            if (pkgName.equals("android")) {
                homePkgName = "";
            } else {
                homePkgName = pkgName;
            }
        }
        return homePkgName;
    }

    public static String getFavoritesUri(Context context) {
        String favoritesUri = "";
        String findLauncherAuthority = findLauncherAuthority(context);
        if (findLauncherAuthority == null || findLauncherAuthority.trim().equals("")) {
            // 如果没找到，可能是找的包名不正确，默认再找一次
            findLauncherAuthority = findProviderAuthority(context,
                    getHomePackageName(context) + ".permission.READ_SETTINGS");
        }
        if (TextUtils.isEmpty(findLauncherAuthority)) {
            // Fixed fallback by platform level: below 9 uses launcher, below 19 uses launcher2,
            // and everything else uses launcher3.
            if (Build.VERSION.SDK_INT < 9) {
                findLauncherAuthority = "com.android.launcher.settings";
            } else if (Build.VERSION.SDK_INT < 19) {
                findLauncherAuthority = "com.android.launcher2.settings";
            } else {
                findLauncherAuthority = "com.android.launcher3.settings";
            }
        }

        favoritesUri = "content://" + findLauncherAuthority + "/favorites?notify=true";

        return favoritesUri;
    }

    public static long getFirstInstallTime(Context context) {
        try {
            PackageInfo packageInfo = getPackageInfo(context);
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // -1 marks a failed package lookup; the same convention holds for getLastUpdateTime.
        return -1;
    }

    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);
    }

    public static long getLastUpdateTime(Context context) {
        try {
            PackageInfo packageInfo = getPackageInfo(context);
            return packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * True when lastUpdateTime equals firstInstallTime, meaning the app has not been updated since
     * it was installed. It is also true when the package lookup fails, because the flag starts as
     * true.
     */
    public static boolean isFirstInstall(Context context) {
        boolean isFisrt = true;
        try {
            PackageInfo packageInfo = getPackageInfo(context);
            if (packageInfo.lastUpdateTime != packageInfo.firstInstallTime) {
                isFisrt = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isFisrt;
    }

    /**
     * On a first install, reads the install flag. After an update, the shortcut counts as created
     * only if the update flag is set and the stored time equals the current lastUpdateTime. For
     * example, a stored 1000 against a current 2000 after a newer update gives false.
     */
    public static boolean hasShortcutCreated(Context context) {
        boolean result = false;
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (isFirstInstall(context)) {
            result = sp.getBoolean(KEY_INSTALL_EXIST, false);
        } else {
            boolean updateExist = sp.getBoolean(KEY_UPDATE_EXIST, false);
            long updateTime = sp.getLong(KEY_UPDATE_TIME, -1L);
            Log.e("browserdd", updateTime + "==" + ShortCutUtils.getLastUpdateTime(context));
            if (updateExist && updateTime == ShortCutUtils.getLastUpdateTime(context)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Writes the flag that hasShortcutCreated reads for the same install state, and in the update
     * case also stores the current update time. The returned value is always false and reports
     * nothing.
     */
    public static boolean markShortcutCreated(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!isFirstInstall(context)) {
            //启动后，Apk更新
            editor.putBoolean(KEY_UPDATE_EXIST, true);
            editor.putLong(KEY_UPDATE_TIME, ShortCutUtils.getLastUpdateTime(context));
        } else {
            //第一次启动
            editor.putBoolean(KEY_INSTALL_EXIST, true);
        }

        // apply writes asynchronously but does not exist below SDK 9, so those versions use
        // commit.
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
        return false;
    }
}
