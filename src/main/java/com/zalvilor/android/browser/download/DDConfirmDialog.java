/*
 * Dialog that shows a URL and asks before loading it. Confirm closes the dialog and loads the URL
 * in the current web view of the hosting BrowserActivity, and cancel only closes it. Touches
 * outside do not close it.
 */
package com.zalvilor.android.browser.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.R;

public class DDConfirmDialog extends Dialog {

    private Activity activity;
    private View contentView;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView urlText;
    private String url;

    /**
     * Keeps the context only when it is an Activity; initViews inflates from it and confirm casts
     * it to BrowserActivity, so callers pass that activity.
     */
    public DDConfirmDialog(Context context, String url) {
        super(context, R.style.dialog);
        this.url = url;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Runs from onCreate, so the views exist only once the dialog is first shown.
     */
    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_dd_confirm, null);
        setContentView(contentView);
        confirmButton = (TextView) contentView.findViewById(R.id.tv_confirm);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel);
        urlText = (TextView) contentView.findViewById(R.id.tv_next_url);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((BrowserActivity) activity).getController().getCurrentWebView().loadUrl(url);
            }
        });
        urlText.setText(url);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            // Reads the current attributes and writes them back unchanged; only the centre gravity
            // above alters the window.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setAttributes(lp);
        }
    }


}
