/*
 * A themed dialog that shows an update description with cancel and update buttons, passing each
 * click to an optional IUpdate listener. The views are looked up in onCreate, and setDesc checks
 * that the description view exists before writing to it.
 */
package com.zalvilor.android.browser.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvilor.android.browser.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private TextView descView;
    private Button cancelButton;
    private Button updateButton;
    private Context context;
    private IUpdate updateListener;

    public void setUpdateListener(IUpdate updateListener) {
        this.updateListener = updateListener;
    }

    public UpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        initViews();
    }

    private void initViews() {
        descView = (TextView) findViewById(R.id.tv_desc);
        cancelButton = (Button) findViewById(R.id.tv_cancel);
        updateButton = (Button) findViewById(R.id.tv_update);
        cancelButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    /**
     * A null or empty desc leaves the layout's existing text unchanged.
     */
    public void setDesc(String desc) {
        if (findViewById(R.id.tv_desc) != null) {
            if (!TextUtils.isEmpty(desc))
                descView.setText(desc);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. With no listener set, both buttons do nothing, and the dialog
        // does not dismiss itself here.
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (updateListener != null) {
                    updateListener.onCancel();
                }
                break;
            case R.id.tv_update:
                if (updateListener != null) {
                    updateListener.onUpdate();
                }
                break;
        }
    }

    /**
     * Callback for the two buttons; each click calls exactly one of its methods.
     */
    public interface IUpdate {
        void onCancel();

        void onUpdate();
    }
}
