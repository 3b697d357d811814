/*
 * Decides whether to show a bottom prompt about making this browser the default, and reacts to its
 * two buttons. show() first syncs the default-browser state into BrowserSettings. It then combines
 * four checks: whether the app is already the default, whether more than 24 hours have passed
 * since the stored last-show time, whether a stored count has reached 4, and whether the module
 * list from Configurations enables the feature. The try button either opens the preferences page
 * or chains to DefaultBrowserSetManager's dialog. onTry and onClose expect show() to have created
 * the dialog and stored the context.
 */
package com.zalvilor.android.browser.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.Controller;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.ToolBar;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.mudule.view.Configurations;
import com.zalvilor.android.browser.preferences.BrowserPreferencesPage;
import com.zalvilor.android.browser.util.DefaultBrowserSetUtils;
import com.zalvilor.android.browser.util.DialogUtils;
import com.zalvilor.android.browser.util.DisplayUtil;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;
import com.zalvilor.android.browser.widget.DefaultBrowserGuideDialog;
import com.wcc.common.util.Singleton;
import com.wcc.framework.log.NLog;

public class DefaultBrowserGuideManager implements DialogInterface.OnDismissListener, DefaultBrowserGuideDialog.IGuideListener {

    private static final String TAG = "DefaultBrowserGuideManager";

    //弹窗展示次数
    public static final String KEY_SHOW_LAST_COUNT = "default_browser_set_show_last_count";

    //上一次展示的时间
    public static final String KEY_SHOW_LAST_TIME = "default_browser_set_show_last_time";

    public static final String KEY_START_SET_DEFAULT_ACTIVITY = "start_setdefectbrowseractivity";


    /**
     * Stored on each show() that passes the checks, and later used by onTry to open settings or
     * the next dialog.
     */
    private Context context;
    /**
     * Lazily creates the one shared manager through the Singleton helper.
     */
    private static Singleton<DefaultBrowserGuideManager> sInstance = new Singleton<DefaultBrowserGuideManager>() {
        @Override
        protected DefaultBrowserGuideManager create() {
            return newInstance();
        }

        protected DefaultBrowserGuideManager newInstance() {
            return new DefaultBrowserGuideManager();
        }
    };

    private DefaultBrowserGuideDialog dialog;

    public static DefaultBrowserGuideManager getInstance() {
        return sInstance.get();
    }

    //是否到了展示时间
    private boolean isTimeToShow() {
        long lastShowTime = SharedPreferencesUtils.getLong(KEY_SHOW_LAST_TIME, 0L);
        long currentTime = System.currentTimeMillis();

        //弹框有时间间隔限制，24小时才能出现
        if (currentTime - lastShowTime > 24 * 60 * 60 * 1000) {
            return true;
        }

        return false;
    }

    //弹框展示次数是否超限
    private boolean isShowCountExceeded() {
        NLog.debug(TAG, "count is :%d", SharedPreferencesUtils.getInt(KEY_SHOW_LAST_COUNT, 0));
        // A missing value reads as 0, and a count of 4 or more counts as exceeded.
        if (SharedPreferencesUtils.getInt(KEY_SHOW_LAST_COUNT, 0) >= 4) {
            return true;
        }
        return false;
    }

    //获取config是否需要设置默认浏览器,如果不需要设置不弹窗
    private boolean hasDefaultBrowserConfig() {
        java.util.List<String> modules = Configurations.getInstance().getModules();
        if (modules.contains("browser_set_default")) {
            return true;
        }
        return false;
    }


    private boolean needShowDialog(Context context) {

        //如果已经是默认浏览器 return false
        boolean isDefault = DefaultBrowserSetUtils.isDefaultBrowser(context);
        boolean isToTime = isTimeToShow();
        boolean isExceeded = isShowCountExceeded();
        boolean hasDefaultBrowserConfig = hasDefaultBrowserConfig();

        boolean needShow = false;
        // Worked cases: 30 hours after the last show, not the default and the module listed, the
        // prompt shows. At 2 hours in the same state, it shows only if the stored count is already
        // 4 or more. Being the default, or lacking the module, blocks it in both branches.
        if (isToTime) {
            if (!isDefault && hasDefaultBrowserConfig) {
                needShow = true;
            }
        } else {
            if (isExceeded && !isDefault && hasDefaultBrowserConfig) {
                needShow = true;
            }
        }
        NLog.debug(TAG, "is needShowDialog ：%s", needShow);
        return needShow;
    }

    public void show(Context context) {
        //调用该方法时，将是否是默认浏览器的配置状态同步一下
        BrowserSettings.getInstance().setDefaultBrowser(DefaultBrowserSetUtils.isDefaultBrowser(context));
        if (!needShowDialog(context)) {
            return;
        }

        OALogger.recordEvent("default_browser_guide_show");

        this.context = context;
        // A dialog already on screen is left alone, so repeated calls do not stack dialogs. The
        // event above is still logged.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new DefaultBrowserGuideDialog(context, R.style.CommentDialog);
            Window window = dialog.getWindow();
            // Starts with no dimming, and the 0.60 dim is applied just before showing.
            window.setDimAmount(0f);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.x = 0;
            int navBarH = DisplayUtil.getNavigationBarHeightOrDefault(context, ToolBar.HEIGHT);
            int margin = DisplayUtil.dip2px(context, 60f);

            NLog.debug(TAG, "navbar height : %d", DisplayUtil.getNavigationBarHeight(context));
            // With bottom gravity, y is an offset up from the bottom edge. For example, a 48 px
            // bar plus 60 dp (180 px at density 3) places the dialog 228 px above the bottom.
            layoutParams.y = navBarH + margin; // 新的位置Y坐标
            window.setGravity(Gravity.BOTTOM);
            dialog.onWindowAttributesChanged(
                    layoutParams); // 当Window的Attributes改变时系统会调用此函数,可以直接调用以应用上面对窗口参数的更改,也可以用setAttributes

            dialog.setCanceledOnTouchOutside(false);//触摸外部不消失
            dialog.setGuideListener(this);
            dialog.setOnDismissListener(this);

            // Consumes every key, back included, so only the dialog's own buttons close it.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            return true;

                    }
                    return true;
                }
            });

            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            p.dimAmount = 0.60f;
            dialog.getWindow().setAttributes(p);

            DialogUtils.showDialog(context, dialog);
        }
    }


    @Override
    public void onTry() {
        dialog.dismiss();

        // The settings path is taken only when the stored context is a BrowserActivity. For other
        // contexts this branch does nothing further.
        if (DefaultBrowserSetUtils.shouldOpenDefaultAppSettings(context)) {
            if (context instanceof BrowserActivity) {
                BrowserPreferencesPage.start((BrowserActivity) context, KEY_START_SET_DEFAULT_ACTIVITY, Controller.PREFERENCES_PAGE);
            }
        } else {
            DefaultBrowserSetManager.getInstance().show(context);
        }

        OALogger.recordEvent("default_browser_guide_try_now");

    }

    @Override
    public void onClose() {
        dialog.dismiss();
        OALogger.recordEvent("default_browser_guide_close");
    }

    /**
     * Runs on every dismissal, from either button, and sets the stored count back to 0.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        SharedPreferencesUtils.putInt(KEY_SHOW_LAST_COUNT, 0);
    }
}
