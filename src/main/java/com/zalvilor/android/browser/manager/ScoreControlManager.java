/*
 * Decides when to offer a rating prompt, shows it, and records the user's answer in preferences.
 * showDialog first asks needShowDialog, which checks a remote module switch, whether the user
 * already went to rate or give feedback, how often the prompt was closed, a 24-hour pause after
 * the first close, and a visit counter kept over a rolling one-day window. The dialog's three
 * button handlers write back the flags and counters that needShowDialog reads on later calls. Only
 * one dialog is tracked at a time, in a field that each handler clears after dismissing.
 */
package com.zalvilor.android.browser.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.KeyEvent;

import com.zalvilor.android.browser.Controller;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.mudule.view.Configurations;
import com.zalvilor.android.browser.preferences.BrowserPreferencesPage;
import com.zalvilor.android.browser.util.DialogUtils;
import com.zalvilor.android.browser.widget.ScoreDialog;
import com.wcc.common.util.Singleton;
import com.wcc.framework.log.NLog;
import com.wcc.framework.util.PrefsUtils;

public class ScoreControlManager {

    private static final String logTag = "ScoreControlManager";

    private static final String scoreClickedKey = "browser_score_click";
    /**
     * Number of needShowDialog calls counted in the current one-day window.
     */
    private static final String browserCountKey = "come_browser_counts";
    private static final String closeCountKey = "click_close_count";
    /**
     * Time at which the current one-day counting window began; 0 before the first call.
     */
    private static final String windowStartKey = "score_window_start";

    /**
     * Creates the single instance lazily on the first getInstance call; create delegates to
     * createInstance.
     */
    private static Singleton<ScoreControlManager> instance = new Singleton<ScoreControlManager>() {
        @Override
        protected ScoreControlManager create() {
            return createInstance();
        }

        protected ScoreControlManager createInstance() {
            return new ScoreControlManager();
        }
    };

    /**
     * The dialog currently on screen; each button handler dismisses it and sets it to null.
     */
    private ScoreDialog dialog;

    public static ScoreControlManager getInstance() {
        return instance.get();
    }

    /**
     * Returns true only on the second counted call inside a window. Trace: on the first run the
     * window start is 0, so the window is reset to now, the count is set to 1, and the call
     * returns false; a call within 24 hours raises the count to 2 and returns true; a third call
     * makes it 3 and returns false; once 24 hours pass, the window resets again.
     */
    private boolean needShowDialog(Context context) {

        boolean enable = Configurations.getInstance().getModules().contains("browser_tool_mark");
        if (!enable) {
            //云控关闭了
            NLog.log(logTag, "needShowDialog() 云控", new Object[0]);
            return false;
        }

        boolean scored = PrefsUtils.getBoolean(context, scoreClickedKey, false);
        //已经转跳
        if (scored) {
            NLog.log(logTag, "needShowDialog() 跳转过", new Object[0]);
            return false;
        }
        //两次弹窗都关闭了
        if (PrefsUtils.getInt(context, closeCountKey, 0) >= 2) {
            NLog.log(logTag, "needShowDialog() 两次弹窗都关闭了", new Object[0]);
            return false;
        }

        long firstTime = getFirstDismissTime(context);
        //第一次点击关闭，24小时内不弹
        if (PrefsUtils.getInt(context, closeCountKey, 0) == 1
                && System.currentTimeMillis() - firstTime < DateUtils.DAY_IN_MILLIS) {
            NLog.log(logTag, " 第一次点close,  24小时不弹", new Object[0]);
            return false;
        }

        // Once the window is over a day old, it restarts with this call as visit 1, so no prompt
        // appears on the call that resets it.
        if (System.currentTimeMillis() - PrefsUtils.getLong(context, windowStartKey, 0L) > DateUtils.DAY_IN_MILLIS) {
            //重新开始计数
            PrefsUtils.putLong(context, windowStartKey, System.currentTimeMillis());
            PrefsUtils.putInt(context, browserCountKey, 1);
            return false;
        }

        //访问次数自增1
        int count = PrefsUtils.getInt(context, browserCountKey, 0);
        count++;
        PrefsUtils.putInt(context, browserCountKey, count);

        return count == 2;
    }

    //保存用户第一次点击拒绝的时间
    private void saveFirstDismissTime(Context context) {
        PrefsUtils.putLong(context, "score_dialog_first_dismiss", System.currentTimeMillis());
    }

    private long getFirstDismissTime(Context context) {
        return PrefsUtils.getLong(context, "score_dialog_first_dismiss", 0l);
    }

    public void showDialog(final Context context) {

        if (needShowDialog(context)) {
            // Stops a second dialog from stacking on a visible one; needShowDialog has already
            // advanced the visit counter by this point.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new ScoreDialog(context, R.style.dialog);
                // Outside taps do not dismiss the dialog, so leaving it goes through a button
                // handler that records the choice.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setScoreListener(new ScoreDialog.IScoreLister() {
                    @Override
                    public void onGooglePlay() {
                        //评论
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Opens the store details page for this app's own package name.
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                        context.startActivity(intent);
                        // Once set, needShowDialog returns false on every later call.
                        PrefsUtils.putBoolean(context, scoreClickedKey, true);
                        dialog.dismiss();
                        dialog = null;
                        OALogger.logEvent("rate_GP_times");
                    }

                    @Override
                    public void onFeedback() {
                        //去反馈
                        BrowserPreferencesPage.start((Activity) context, BrowserPreferencesPage.FEEDBACK_PAGE, Controller.PREFERENCES_PAGE);
                        // Going to feedback stops later prompts in the same way that rating does.
                        PrefsUtils.putBoolean(context, scoreClickedKey, true);
                        dialog.dismiss();
                        dialog = null;
                        OALogger.logEvent("rate_feedback_times");
                    }

                    @Override
                    public void onClose() {
                        // The close count stops at 2, after which needShowDialog refuses to show
                        // the prompt. With a count of 1, the timestamp saved here holds the prompt
                        // back for 24 hours.
                        int count = PrefsUtils.getInt(context, closeCountKey, 0);
                        if (count < 2) {
                            saveFirstDismissTime(context);
                            PrefsUtils.putInt(context, closeCountKey, ++count);
                        }
                        OALogger.logEvent("rate_close_times");
                        dialog.dismiss();
                        dialog = null;
                    }
                });

                // Consumes every key, back included, so only the dialog's buttons can close it.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return true;
                    }
                });
                DialogUtils.showDialog(context, dialog);
                OALogger.logEvent("rate_times");
            }

        }
    }
}
