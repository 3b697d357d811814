package com.zalvilor.android.browser.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalvilor.android.browser.R;

/**
 * Follow-up to SpeedSafeTipDialog's "not now": tells that ad blocking can be turned on later in
 * the settings. However it closes, the "later" listener is told.
 */
public class NeedAbblockTipDialog extends Dialog implements View.OnClickListener {

    private SpeedSafeTipDialog.OnLaterListener listener;

    public NeedAbblockTipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnLaterListener(SpeedSafeTipDialog.OnLaterListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_need_adblock_tip);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.btn_adblock_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (listener != null) {
            listener.onLater();
        }
    }
}
