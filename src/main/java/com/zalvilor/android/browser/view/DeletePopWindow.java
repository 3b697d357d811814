/*
 * Shows a small popup with a delete action below an anchor view and reports the remembered list
 * position to an ItemSelected listener when delete is tapped. showForPosition stores the position
 * before showing; show and showAt reuse the last stored position, which starts at 0. The showing
 * flag is set when the popup is shown and cleared in onDismiss, which the popup calls however it
 * closes, including taps outside it.
 */
package com.zalvilor.android.browser.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.DisplayUtil;

public class DeletePopWindow implements View.OnClickListener,PopupWindow.OnDismissListener{
    private View anchorView;
    private PopupWindow popupWindow;
    private View contentView;
    private Context context;
    private boolean showing = false;
    private ItemSelected listener;
    private int position;
    public DeletePopWindow(Context context, View anchorView) {
        contentView = View.inflate(context, R.layout.layout_delete_popwindow, null);
        this.context = context;
        this.anchorView = anchorView;
        // Width 80 dp and height 30 dp are converted to pixels; the final true makes the window
        // focusable.
        popupWindow = new PopupWindow(contentView, DisplayUtil.dip2px(context, 80f), DisplayUtil.dip2px(context, 30f), true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(this);
        contentView.findViewById(R.id.delete).setOnClickListener(this);
    }

    public void setListener(ItemSelected listener){
        this.listener = listener;
    }

    public void show(){
        showAt(anchorView);
    }

    public void showForPosition(int pos){
        this.position = pos;
        showAt(anchorView);
    }

    public void showAt(View anchor){
        this.showing = true;
        // Replaces the stored anchor, so a later show() drops down from this view.
        this.anchorView = anchor;
        popupWindow.showAsDropDown(this.anchorView);
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    public boolean isShowing(){
        return showing;
    }

    @Override
    public void onDismiss() {
        this.showing = false;
    }

    @Override
    public void onClick(View view) {
        // Tapping delete does not dismiss the popup; the listener has to call dismiss if the popup
        // should close.
        if(view.getId() == R.id.delete && this.listener != null){
            this.listener.onItemSelected(position);
        }
    }
    public static interface ItemSelected{
        public void onItemSelected(int position);
    }
}
