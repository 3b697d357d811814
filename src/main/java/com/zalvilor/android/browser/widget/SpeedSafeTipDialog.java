/*
 * Offers to turn on ad blocking. One button enables it in BrowserSettings and shows a toast at the
 * bottom left; the other opens a NeedAbblockTipDialog; both then dismiss this dialog. Dismissal
 * leads to onStop, which notifies the optional OnLaterListener and marks the safe tip as shown
 * through SafeUtils, so the listener fires even when the filter is turned on. The follow-up dialog
 * forwards its own later callback to the same listener, so onLater can also come from there.
 */
package com.zalvilor.android.browser.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.DialogUtils;
import com.zalvilor.android.browser.util.DisplayUtil;
import com.zalvilor.android.browser.util.SafeUtils;

public class SpeedSafeTipDialog extends Dialog implements View.OnClickListener{
    private Button adFilterButton;
    private Button laterButton;

    /**
     * Optional; checked for null before each use.
     */
    private OnLaterListener listener;

    public void setOnLaterListener(OnLaterListener listener) {
        this.listener = listener;
    }

    public SpeedSafeTipDialog(@NonNull Context context) {
        super(context);
    }

    public SpeedSafeTipDialog(@NonNull Context context, @StyleRes int resId){
        super(context,resId);
    }

    /**
     * Protected, so only subclasses or classes in this package can create a dialog with a cancel
     * listener.
     */
    protected SpeedSafeTipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public interface OnLaterListener{
        void onLater();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_speed_safe_layout);
        initViews();
    }

    private void initViews(){
        adFilterButton = (Button) findViewById(R.id.btn_open_filter_ad);
        laterButton = (Button) findViewById(R.id.btn_no_now);
        adFilterButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_open_filter_ad:
                // The filter is enabled and the toast shown before the dismiss; the toast is its
                // own window and stays visible after the dialog closes.
                openAdFilter();
                this.dismiss();
                break;
            case R.id.btn_no_now:
                // The follow-up dialog is shown first and this one is dismissed after; the new
                // dialog is a separate window and stays open.
                showNeedAbblockTip();
                this.dismiss();
                break;
        }
    }

    private void openAdFilter(){
        BrowserSettings.getInstance().setAdBlockEnabled(true);
        Toast toast = new Toast(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.toast_open_abblock_layout,null);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        // Places the toast at the bottom left, 64 dp above the bottom edge, converted to pixels
        // for the device density.
        toast.setGravity(Gravity.BOTTOM| Gravity.LEFT,0, DisplayUtil.dpToPx(getContext(),64));
        toast.show();
    }

    private void showNeedAbblockTip(){
        NeedAbblockTipDialog needAbblockTipDialog = new NeedAbblockTipDialog(getContext(),R.style.tost_dialog);
        // Wraps this dialog's listener instead of passing it, so the field is read when the
        // callback fires and a listener set later is still the one called.
        needAbblockTipDialog.setOnLaterListener(new OnLaterListener() {
            @Override
            public void onLater() {
                if(listener!=null){
                    listener.onLater();
                }
            }
        });
        // The window is available before show, so gravity and the y offset are set up front; with
        // BOTTOM gravity, a y equal to the bottom toolbar height lifts the dialog above that
        // toolbar.
        Window window = needAbblockTipDialog.getWindow();
        window.setGravity(Gravity.BOTTOM| Gravity.LEFT);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = getContext().getResources().getDimensionPixelSize(R.dimen.bottom_toolbar_height);
        window.setAttributes(lp);
        DialogUtils.showDialog(getContext(),needAbblockTipDialog);
    }

    @Override
    protected void onStop() {
        // Runs on every dismissal, whichever button or cancel caused it, so the later callback and
        // the shown flag are set on every close path.
        super.onStop();
        if(listener!=null){
            listener.onLater();
        }
        SafeUtils.setSafeTipShown(true);
    }
}
