/*
 * Shows the dialog for setting this browser as the default, and DefaultBrowserGuideManager's try
 * button opens it. One dialog reference is kept, and a new dialog is built only when none is
 * showing. The dialog cannot be cancelled, ignores outside taps and consumes every key.
 */
package com.zalvilor.android.browser.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.DialogUtils;
import com.zalvilor.android.browser.widget.DefaultBrowserSetDialog;
import com.wcc.common.util.Singleton;

public class DefaultBrowserSetManager implements DialogInterface.OnDismissListener {

    private static final String TAG = "DefaultBrowserGuideManager";

    /**
     * Lazily creates the one shared manager through the Singleton helper.
     */
    private static Singleton<DefaultBrowserSetManager> sInstance = new Singleton<DefaultBrowserSetManager>() {
        @Override
        protected DefaultBrowserSetManager create() {
            return newInstance();
        }

        protected DefaultBrowserSetManager newInstance() {
            return new DefaultBrowserSetManager();
        }
    };

    private DefaultBrowserSetDialog dialog;

    public static DefaultBrowserSetManager getInstance() {
        return sInstance.get();
    }

    //immediately show
    public void show(final Context context) {
        if(!canShow(context)){
            return;
        }
        
        // Calling again while the dialog is visible does nothing.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new DefaultBrowserSetDialog(context, R.style.CommentDialog);
            Window window = dialog.getWindow();
            if(window!=null){
                window.setDimAmount(0f);
            }
            // Together with the key listener below, neither back nor an outside tap can close the
            // dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);//触摸外部不消失
            dialog.setOnDismissListener(this);

            // Returning true for every key code consumes the event.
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


            // The dim goes from 0 to 0.60 only after the dialog is shown, so the change lands on
            // the window already on screen.
            final WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0.60f;
            window.setAttributes(layoutParams);

        }

    }

    private boolean canShow(Context context) {

        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
