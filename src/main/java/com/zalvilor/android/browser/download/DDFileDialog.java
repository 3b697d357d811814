/*
 * Dialog that shows an OMADescription's vendor, size, name, description and type before a
 * download. Cancel only closes it, and confirm runs whatever listener the caller supplied. The
 * views are built in onCreate, on first show.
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

import com.zalvilor.android.browser.R;

public class DDFileDialog extends Dialog {

    private Activity activity;
    /**
     * Must be non-null by the time the dialog is shown, since each of its five text fields goes
     * straight into a view.
     */
    OMADescription description;
    private String url;
    private View contentView;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView vendorText;
    private TextView sizeText;
    private TextView fileNameText;
    private TextView descriptionText;
    private TextView typeText;
    /**
     * Not wrapped with a dismiss, so the listener itself decides whether the dialog closes.
     */
    View.OnClickListener confirmListener;


    /**
     * As in the confirm dialog, the context is kept only if it is an Activity, and inflation later
     * uses it.
     */
    public DDFileDialog(Context context, OMADescription description, String url) {
        super(context, R.style.dialog);
        this.description = description;
        this.url = url;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

    }

    /**
     * initViews reads this once, so it must be set before the first show(); setting it afterwards
     * does not reach the button.
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_dd_download, null);
        setContentView(contentView);
        confirmButton = (TextView) contentView.findViewById(R.id.tv_confirm);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel);
        descriptionText = (TextView) contentView.findViewById(R.id.tv_des);
        fileNameText = (TextView) contentView.findViewById(R.id.tv_file_name);
        typeText = (TextView) contentView.findViewById(R.id.tv_type);
        sizeText = (TextView) contentView.findViewById(R.id.tv_size);
        vendorText = (TextView) contentView.findViewById(R.id.tv_vendor);
        vendorText.setText(description.vendor);
        sizeText.setText(description.size);
        fileNameText.setText(description.name);
        descriptionText.setText(description.description);
        typeText.setText(description.type);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A null listener leaves the confirm button with no action.
        confirmButton.setOnClickListener(confirmListener);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setAttributes(lp);
        }
    }

}
