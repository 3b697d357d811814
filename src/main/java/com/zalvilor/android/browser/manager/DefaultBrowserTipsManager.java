/*
 * Shows a tips dialog about the default browser and logs an analytics event on every call, whether
 * or not a new dialog appears. Only one dialog is tracked, and a new one is built only when none
 * is showing. The dialog ignores outside taps and consumes all keys, back included. After showing,
 * the window dim is set to 0.5.
 */
package com.zalvilor.android.browser.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.util.DialogUtils;
import com.zalvilor.android.browser.widget.DefaultBrowserTipsDialog;
import com.wcc.common.util.Singleton;

public class DefaultBrowserTipsManager implements DialogInterface.OnDismissListener {

    private static final String TAG = "DefaultBrowserGuideManager";


    /**
     * Lazily creates the one shared manager through the Singleton helper.
     */
    private static Singleton<DefaultBrowserTipsManager> sInstance = new Singleton<DefaultBrowserTipsManager>() {
        @Override
        protected DefaultBrowserTipsManager create() {
            return newInstance();
        }

        protected DefaultBrowserTipsManager newInstance() {
            return new DefaultBrowserTipsManager();
        }
    };

    private DefaultBrowserTipsDialog dialog;

    public static DefaultBrowserTipsManager getInstance() {
        return sInstance.get();
    }


    public void show(final Context context) {

        // Logged before the other checks, so it counts calls to show rather than dialogs shown.
        OALogger.recordEvent("default_browser_tip");

        if(!canShow(context)){
            return;
        }

        // A dialog already visible is kept, and nothing new is created.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new DefaultBrowserTipsDialog(context, R.style.CommentDialog);
            Window window = dialog.getWindow();
            window.setDimAmount(0f);
            dialog.setCanceledOnTouchOutside(false);//触摸外部不消失
            dialog.setOnDismissListener(this);

            // Consumes every key event, so back cannot dismiss the dialog.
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

            // The dim goes from the initial 0 to 0.5 after showing, on the live window.
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();

            p.dimAmount = 0.5f;
            dialog.getWindow().setAttributes(p);
        }

    }

    private boolean canShow(Context context) {

        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
