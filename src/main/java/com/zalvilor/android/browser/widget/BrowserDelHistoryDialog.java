/*
 * Asks to confirm deleting input history with a cancel button and a confirm button. Both buttons
 * call listeners read at click time, so the setters work before or after the dialog is shown.
 * Cancel falls back to dismissing when no listener is set; confirm never dismisses, so its
 * listener must close the dialog itself.
 */
package com.zalvilor.android.browser.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvilor.android.browser.R;

public class BrowserDelHistoryDialog extends Dialog {

    /**
     * Run on confirm; the dialog stays open afterwards unless this listener dismisses it.
     */
    private View.OnClickListener confirmListener;

    /**
     * When set, this replaces the default dismiss on cancel.
     */
    private View.OnClickListener cancelListener;

    public BrowserDelHistoryDialog(@NonNull Context context) {
        super(context);
    }

    public BrowserDelHistoryDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BrowserDelHistoryDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_del_inputhistory);

        // The buttons are wired after setContentView because findViewById needs the inflated
        // layout.
        initButtons();
    }

    private void initButtons() {
        TextView confirmTextView = (TextView) findViewById(R.id.tv_delhistory_dialog_title);
        Button mCanelButton = (Button) findViewById(R.id.btn_delhistory_canel);
        Button mConfirmButton = (Button) findViewById(R.id.btn_delhistory_confirm);

        mCanelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no confirm listener the button does nothing and the dialog stays open.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }

    public void setCancelListener(View.OnClickListener listener){
        cancelListener = listener;
    }

    public void setConfirmListener(View.OnClickListener listener){
        confirmListener = listener;
    }

}
