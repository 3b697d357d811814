/*
 * Shows a centred, full-width confirmation dialog for deleting downloads. The cancel button only
 * dismisses it, and the confirm button's listener comes from the caller. setConfirmListener only
 * stores that listener, and show attaches it to the button, so it must be set before show is
 * called for confirm to do anything.
 */
package com.zalvilor.android.browser.download.downloadview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zalvilor.android.browser.R;

public class DownDelDialog extends Dialog {
    private Activity activity;
    private View contentView;
    private TextView confirmButton;
    private TextView cancelButton;
    private View.OnClickListener confirmListener;

    public DownDelDialog(Context context) {
        super(context, R.style.dialog);
        if (context instanceof Activity) {
            // initView inflates the layout with this field, so the dialog is built for an Activity
            // context.
            activity = (Activity) context;
        }
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_download_del_confirm, null);
        setContentView(contentView);
        confirmButton = (TextView) contentView.findViewById(R.id.tv_confirm);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Taps outside the dialog do not close it. The user has to choose cancel or confirm.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setAttributes(window.getAttributes());
        }
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the dialog is as wide as the window and as
        // tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, -2);
    }

    @Override
    public void show() {
        // The listener is bound at show time, so a setConfirmListener call made after show only
        // takes effect on the next show.
        confirmButton.setOnClickListener(confirmListener);
        super.show();
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
