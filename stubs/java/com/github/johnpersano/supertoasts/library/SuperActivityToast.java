/*
 * Stand-in for SuperToasts v2 (com.github.johnpersano.supertoasts.library.SuperActivityToast), which no
 * registry serves: a SuperToast that can carry a button. Only what the app uses.
 */
package com.github.johnpersano.supertoasts.library;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class SuperActivityToast extends SuperToast {

    public interface OnButtonClickListener {
        void onClick(View view, Parcelable token);
    }

    private OnButtonClickListener buttonListener;
    private Parcelable buttonToken;

    protected SuperActivityToast(Activity activity, Style style) {
        super(activity, style);
    }

    public static SuperActivityToast create(Context context, Style style, int type) {
        style.type = type;
        return new SuperActivityToast((Activity) context, style);
    }

    public SuperActivityToast setButtonText(String text) {
        style.buttonText = text;
        return this;
    }

    /**
     * The tag is ignored here; in SuperToasts it names the listener so that it can be reattached
     * after the Activity is recreated.
     */
    public SuperActivityToast setOnButtonClickListener(String tag, Parcelable token, OnButtonClickListener listener) {
        this.buttonToken = token;
        this.buttonListener = listener;
        return this;
    }

    public SuperActivityToast setProgressBarColor(int color) {
        style.progressBarColor = color;
        return this;
    }

    public SuperActivityToast setTouchToDismiss(boolean touchToDismiss) {
        style.touchToDismiss = touchToDismiss;
        return this;
    }

    @Override
    protected void onCreateView(LinearLayout bar) {
        if (style.type != Style.TYPE_BUTTON) {
            return;
        }
        Button button = new Button(activity);
        button.setText(style.buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (buttonListener != null) {
                    buttonListener.onClick(v, buttonToken);
                }
            }
        });
        bar.addView(button);
    }
}
