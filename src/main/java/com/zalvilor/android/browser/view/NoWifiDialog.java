/*
 * Two-button confirmation dialog built from the download no-Wi-Fi layout: cancel dismisses it, and
 * confirm runs whatever listener was supplied through setConfirmListener. The listener is attached
 * to the button in show, so setConfirmListener has to be called before show. A later call takes
 * effect only at the next show, and a null listener leaves the confirm button with no action.
 */
package com.zalvilor.android.browser.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvilor.android.browser.R;

public class NoWifiDialog extends Dialog{


    private View contentView;
    private TextView confirmButton;
    private TextView cancelButton;

    private View.OnClickListener confirmListener;
    private Context context;

    CheckBox firstCheckBox;
    CheckBox secondCheckBox;


    public NoWifiDialog(Context context){
        super(context, R.style.dialog);
        this.context = context;
        initViews();
    }

    private void initViews(){
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.dialog_download_nowifi, null);
        this.setContentView(contentView);

        confirmButton = (TextView)this.contentView.findViewById(R.id.tv_confirm);

        cancelButton = (TextView)this.contentView.findViewById(R.id.tv_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoWifiDialog.this.dismiss();
            }
        });

        // Only touch-outside cancelling is turned off; the back key can still cancel the dialog.
        this.setCanceledOnTouchOutside(false);

        Window window = this.getWindow();

        if(window != null){
            window.setGravity(Gravity.CENTER);
            window.setAttributes(window.getAttributes());
        }
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void show() {

        // The supplied listener also has to dismiss the dialog, because confirm does not close it
        // by itself.
        confirmButton.setOnClickListener(this.confirmListener);
        super.show();
    }

    public void setConfirmListener(View.OnClickListener confirmListener){
        this.confirmListener = confirmListener;
    }


}
