/*
 * Offers a one-time dialog that lets the user set the browser's native home page. show() checks a
 * stored first-time flag, that no home page is set, and two entries in the Configurations module
 * list, then builds the dialog and logs a display event. The try button sets the home page and
 * notifies the caller's listener. Every dismissal stores the flag as false, so the dialog is not
 * offered again, and drops the dialog reference.
 */
package com.zalvilor.android.browser.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.mudule.view.Configurations;
import com.zalvilor.android.browser.util.DialogUtils;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;
import com.zalvilor.android.browser.widget.HomePageSelectDialog;
import com.wcc.common.util.Singleton;
import com.wcc.framework.log.NLog;

public class HomePageSelectManager implements DialogInterface.OnDismissListener, HomePageSelectDialog.IHomePageSelectLister {
    private static final String TAG = "HomePageSelectManager";

    public interface HomePageSelectListener {
        void onHomePageSelected();
    }

    /**
     * The caller's callback from the latest show() that built a dialog. A call made while a dialog
     * is visible does not replace it.
     */
    private HomePageSelectListener listener;

    //是否已展示过 key
    private static final String KEY_NEED_SHOW = "browser_home_page_select_dialog_need_show";

    private static Singleton<HomePageSelectManager> sInstance = new Singleton<HomePageSelectManager>() {
        @Override
        protected HomePageSelectManager create() {
            return newInstance();
        }

        protected HomePageSelectManager newInstance() {
            return new HomePageSelectManager();
        }
    };

    private HomePageSelectDialog dialog;

    public static HomePageSelectManager getInstance() {
        return sInstance.get();
    }

    //获取config是否需要设置默认浏览器,如果需要设置不弹窗
    private boolean shouldPromptDefaultBrowser() {
        java.util.List<String> modules = Configurations.getInstance().getModules();
        if (!modules.contains("browser_set_default")) {
            if(modules.contains("browser_set_default")){
                return true;
            }
        }

        return false;
    }

    private boolean shouldShow(Context context) {

        //首页设置首次
        boolean isFirst = SharedPreferencesUtils.getBoolean(KEY_NEED_SHOW, true);
        //配置文件中没有配置不弹窗

        boolean isHomePageOpen = !BrowserSettings.getInstance().isHomePageSet();

        boolean isModulesOpen = Configurations.getInstance().getModules().contains("browser_homepage_select");

        boolean isModulesClose = !Configurations.getInstance().getModules().contains("browser_set_default");

        // All four conditions must hold. For example, first run, no home page set,
        // "browser_homepage_select" listed and "browser_set_default" absent means the dialog
        // shows. Requiring "browser_set_default" to be absent is the opposite of
        // DefaultBrowserGuideManager's module check, so the two cannot both pass.
        return isFirst && isHomePageOpen && isModulesOpen && isModulesClose;

    }

    public void show(final Context context, HomePageSelectListener listener) {

        if (shouldShow(context)) {

            if (dialog == null || !dialog.isShowing()) {

                // The listener is replaced only when a new dialog is about to be built.
                this.listener = listener;

                dialog = new HomePageSelectDialog(context, R.style.CommentDialog);
                Window window = dialog.getWindow();
                window.setDimAmount(0f);
                dialog.setCanceledOnTouchOutside(false);//触摸外部不消失
                dialog.setSelectListener(this);
                dialog.setOnDismissListener(this);

                // Consumes every key, back included, so only the dialog's buttons close it.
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

                DialogUtils.showDialog(context, dialog);

                WindowManager.LayoutParams p = dialog.getWindow().getAttributes();

                // A light dim of 0.1 is applied after the dialog is showing.
                p.dimAmount = 0.1f;
                dialog.getWindow().setAttributes(p);

                //展示计数
                OALogger.recordEvent("setting_homebtn_times");
            }
        }

    }

    @Override
    public void onTry() {
        NLog.debug(TAG, "onHomePageSelect");

        // Dismissing leads to onDismiss, which stores the flag and clears the dialog reference.
        dialog.dismiss();
        // Sets the home page to the native page address before telling the caller.
        BrowserSettings.getInstance().setHomePage("hawk-native://homepage");

        if(listener  != null){
            listener.onHomePageSelected();
        }
    }

    @Override
    public void onClose() {
        NLog.debug(TAG, "closeClick");
        // Closing without choosing still marks the dialog as shown, through onDismiss.
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        NLog.debug(TAG, "onDismiss");

        SharedPreferencesUtils.putBoolean(KEY_NEED_SHOW, false);
        // Cleared so the next show() builds a fresh dialog. onTry and onClose use this reference,
        // so they rely on a dialog existing.
        this.dialog = null;
    }
}
