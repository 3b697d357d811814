/*
 * Stand-in for SuperToasts v2 (com.github.johnpersano.supertoasts.library.SuperToast), which no registry
 * serves: a message bar shown for a while over an Activity's content. Only what the app uses.
 */
package com.github.johnpersano.supertoasts.library;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SuperToast {
    protected final Activity activity;
    protected final Style style;
    protected LinearLayout view;

    protected SuperToast(Activity activity, Style style) {
        this.activity = activity;
        this.style = style;
    }

    public SuperToast setText(String text) {
        style.message = text;
        return this;
    }

    public SuperToast setDuration(int duration) {
        style.duration = duration;
        return this;
    }

    /**
     * Stored but never read in this stub, which draws no frame style, unlike SuperToasts.
     */
    public SuperToast setFrame(int frame) {
        style.frame = frame;
        return this;
    }

    public SuperToast setColor(int color) {
        style.color = color;
        return this;
    }

    /**
     * Stored but never read: this stub shows and hides the bar without animation, unlike
     * SuperToasts.
     */
    public SuperToast setAnimations(int animations) {
        style.animations = animations;
        return this;
    }

    public boolean isShowing() {
        return view != null && view.getParent() != null;
    }

    /** Adds the bar at the bottom of the Activity's content and removes it after the duration. */
    public void show() {
        dismiss();
        view = new LinearLayout(activity);
        view.setBackgroundColor(style.color);
        TextView text = new TextView(activity);
        text.setText(style.message);
        view.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        onCreateView(view);
        if (style.touchToDismiss) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        final View shown = view;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shown == view) {
                    dismiss();
                }
            }
        }, style.duration);
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Lets a subclass add its own views to the bar. */
    protected void onCreateView(LinearLayout bar) {
    }
}
