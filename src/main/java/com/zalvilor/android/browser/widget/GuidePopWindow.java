/*
 * Wraps a PopupWindow that is configured through the nested builder, created once in build() and
 * then shown through the show methods, which do nothing if no popup exists. createPopup inflates
 * or reuses the content view, can dim the host activity's window and tint its status bar, sizes
 * the popup and applies the stored options. Closing runs through dismiss(): if the popup is
 * showing it is closed, which fires onDismiss and re-enters dismiss. That second pass notifies the
 * caller's listener and restores the window alpha, and onDismiss then resets the status bar
 * colour.
 */
package com.zalvilor.android.browser.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.SystemTintBarUtils;

public class GuidePopWindow implements PopupWindow.OnDismissListener{

    private View contentView;
    private PopupWindow popupWindow;
    private Context context;
    private static final String TAG = "GuidePopWindow";
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Zero until set by the builder; if either one is zero, createPopup fills both from the
     * content view's measured size.
     */
    private int width;
    private int height;

    /**
     * -1 means no layout resource; the builder keeps layoutRes and contentView exclusive.
     */
    private int layoutRes;
    private boolean outsideTouchable;

    private PopupWindow.OnDismissListener dismissListener;
    /**
     * -1 here, in softInputMode and in animationStyle means the PopupWindow default is left
     * unchanged.
     */
    private int inputMethodMode;
    private boolean ignoreCheekPress;
    private int softInputMode;
    private boolean clippingEnabled;
    private boolean focusable ;
    private int animationStyle;
    private boolean touchable;
    private View.OnTouchListener touchInterceptor;
    private Activity activity;
    private boolean tintStatusBar;
    /**
     * Dim level for the host window; only values strictly between 0 and 1 are used, and any other
     * value falls back to DEFAULT_ALPHA.
     */
    private float alpha;
    /**
     * Set only when the host window was dimmed; dismiss and onDismiss check it before undoing
     * that.
     */
    private Window window;
    private static final float DEFAULT_ALPHA = 0.5f;
    /**
     * When true, the focusable and outsideTouchable fields and a transparent background are used.
     * When false, the popup takes focus, handles back itself and consumes touches outside its
     * stored bounds.
     */
    private boolean customTouchHandling;

    /**
     * Defaults: not focusable, touchable outside, status bar tinting on, alpha 0 (which resolves
     * to 0.5 when the popup is created) and custom touch handling on.
     */
    private GuidePopWindow(Context context) {
        this.context = context;
        focusable = false;
        outsideTouchable = true;
        layoutRes = -1;
        animationStyle = -1;
        clippingEnabled = false;
        ignoreCheekPress = false;
        inputMethodMode = -1;
        softInputMode = -1;
        touchable = true;
        tintStatusBar = true;
        alpha = 0f;
        customTouchHandling = true;
    }

    /**
     * Each show method returns this for chaining and does nothing until build() has created the
     * popup.
     */
    public GuidePopWindow showAsDropDown(View anchor, int xoff, int yoff) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor, xoff, yoff);
        }
        return this;
    }

    public GuidePopWindow showAsDropDown(View anchor) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor);
        }
        return this;
    }

    public GuidePopWindow showAsDropDownWithGravity(View anchor, int gravity, int xoff, int yoff){
        if (popupWindow != null){
            popupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
        }
        return this;
    }

    public GuidePopWindow showAtLocation(View parent, int location, int xoff, int yoff){
        if (popupWindow != null){
            popupWindow.showAtLocation(parent, location, xoff, yoff);
        }
        return this;
    }

    /**
     * Applies only the options that are flagged or set. The dismiss listener set here is later
     * replaced by createPopup's setOnDismissListener(this), and dismiss() calls it from there
     * instead.
     */
    private void applyConfig(PopupWindow normal){
        normal.setClippingEnabled(clippingEnabled);
        if (ignoreCheekPress){
            normal.setIgnoreCheekPress();
        }
        if (inputMethodMode != -1){
            normal.setInputMethodMode(inputMethodMode);
        }
        if (softInputMode != -1){
            normal.setSoftInputMode(softInputMode);
        }
        if (dismissListener != null){
            normal.setOnDismissListener(dismissListener);
        }
        if (touchInterceptor != null){
            normal.setTouchInterceptor(touchInterceptor);
        }
        normal.setTouchable(touchable);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    private PopupWindow createPopup(){
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        }
        // The host activity is taken from the content view's context, so that context must be an
        // Activity.
        activity = (Activity) contentView.getContext();
        if(activity != null && tintStatusBar){
            // An alpha of 0.3 dims the window to 0.3; the default 0, or any value outside (0, 1),
            // dims it to 0.5.
            final float alpha = this.alpha>0&&this.alpha<1 ? this.alpha : DEFAULT_ALPHA;
            window = activity.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.alpha = alpha;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            SystemTintBarUtils.setStatusBarColor(activity, R.color.bg_guide_pop);
            window.setAttributes(winParams);
        }

        // An explicit size is used only when both dimensions are non-zero; otherwise the popup
        // fills its parent in both directions.
        if (width != 0 && height != 0) {
            popupWindow = new PopupWindow(contentView, width, height);
        } else {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        if (animationStyle != -1){
            popupWindow.setAnimationStyle(animationStyle);
        }
        applyConfig(popupWindow);
        // The measured size is stored after the popup was already created at MATCH_PARENT, so it
        // feeds getWidth, getHeight and the outside-touch bounds, not the window size.
        if (width == 0 || height == 0) {
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            //如果外面没有设置宽高的情况下,计算宽高并赋值
            width = popupWindow.getContentView().getMeasuredWidth();
            height = popupWindow.getContentView().getMeasuredHeight();
        }
        // Overrides any listener from applyConfig, so every close goes through onDismiss.
        popupWindow.setOnDismissListener(this);
        if(!customTouchHandling){
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(null);
            popupWindow.getContentView().setFocusable(true);
            popupWindow.getContentView().setFocusableInTouchMode(true);
            // Back dismisses the popup directly, which still reaches onDismiss.
            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK){
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int x=(int)event.getX();
                    int y=(int)event.getY();
                    // A press at x = -5, or at x equal to the stored width, counts as outside and
                    // is consumed. The bounds used are the stored width and height, not the
                    // popup's own size.
                    if ((event.getAction() == MotionEvent.ACTION_DOWN)&&((x<0)||(x>=width)||(y<0)||(y>=height))) {
                        Log.e(TAG, "out side ");
                        Log.e(TAG, "width:" + popupWindow.getWidth()+"height:"+popupWindow.getHeight()+" x:"+x+" y  :"+y);
                        return true;
                    }else if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
                        Log.e(TAG, "out side ...");
                        return true;
                    }
                    return false;
                }
            });
        }else {
            popupWindow.setFocusable(focusable);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
            popupWindow.setOutsideTouchable(outsideTouchable);
        }
        // update() pushes the changed settings to the popup if it is already showing.
        popupWindow.update();
        return popupWindow;
    }

    @Override
    public void onDismiss() {
        // The popup is no longer showing by now, so dismiss runs its cleanup path; afterwards the
        // home page status bar colour is restored if the window was dimmed.
        dismiss();
        if (window != null) {
            SystemTintBarUtils.setStatusBarColor(activity, R.color.status_bar_homepage);
        }
    }


    public void dismiss(){
        // Closing a showing popup fires onDismiss, which calls back into this method, so the
        // cleanup below runs on that second pass.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        if(dismissListener != null){
            dismissListener.onDismiss();
        }
        if(window != null){
            WindowManager.LayoutParams winParams = window.getAttributes();
            // Restores full opacity to the host window.
            winParams.alpha = 1f;
            window.setAttributes(winParams);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public static class PopupWindowBuilder{

        /**
         * Each builder owns one GuidePopWindow and writes its private fields directly.
         */
        private GuidePopWindow popup;

        public PopupWindowBuilder(Context context){
            popup = new GuidePopWindow(context);
        }

        public PopupWindowBuilder size(int width, int height) {
            popup.width = width;
            popup.height = height;
            return this;
        }

        public PopupWindowBuilder focusable(boolean focusable) {
            popup.focusable = focusable;
            return this;
        }

        /**
         * Setting a layout clears any content view set earlier, and contentView does the reverse,
         * so the last call wins.
         */
        public PopupWindowBuilder layoutRes(int res) {
            popup.layoutRes = res;
            popup.contentView = null;
            return this;
        }

        public PopupWindowBuilder contentView(View contentView) {
            popup.contentView = contentView;
            popup.layoutRes = -1;
            return this;
        }

        public PopupWindowBuilder outsideTouchable(boolean touchable) {
            popup.outsideTouchable = touchable;
            return this;
        }

        public PopupWindowBuilder animationStyle(int animationStyle) {
            popup.animationStyle = animationStyle;
            return this;
        }

        public PopupWindowBuilder clippingEnabled(boolean enabled) {
            popup.clippingEnabled = enabled;
            return this;
        }

        public PopupWindowBuilder ignoreCheekPress(boolean ignoreCheekPress) {
            popup.ignoreCheekPress = ignoreCheekPress;
            return this;
        }

        public PopupWindowBuilder inputMethodMode(int mode) {
            popup.inputMethodMode = mode;
            return this;
        }

        public PopupWindowBuilder dismissListener(PopupWindow.OnDismissListener onDismissListener) {
            popup.dismissListener = onDismissListener;
            return this;
        }

        public PopupWindowBuilder softInputMode(int softInputMode) {
            popup.softInputMode = softInputMode;
            return this;
        }

        public PopupWindowBuilder touchable(boolean touchable) {
            popup.touchable = touchable;
            return this;
        }

        public PopupWindowBuilder touchInterceptor(View.OnTouchListener touchInterceptor) {
            popup.touchInterceptor = touchInterceptor;
            return this;
        }

        public PopupWindowBuilder tintStatusBar(boolean tintStatusBar){
            popup.tintStatusBar = tintStatusBar;
            return this;
        }

        public PopupWindowBuilder alpha(float alpha){
            popup.alpha = alpha;
            return this;
        }

        public PopupWindowBuilder customTouchHandling(boolean customTouchHandling){
            popup.customTouchHandling = customTouchHandling;
            return this;
        }

        /**
         * Creates the PopupWindow at once, so the host window is dimmed and tinted before anything
         * is shown.
         */
        public GuidePopWindow build() {
            popup.createPopup();
            return popup;
        }
    }
}
