/*
 * Inflates the dialog_browser layout in the BrowserDialog style and looks up its title, message,
 * custom container and two buttons once, in the constructor. Each setter fills one part and makes
 * it visible. Every setter except setCustomView returns the dialog, so those calls can be chained.
 * Both button clicks go through the public onPositiveClick and onNegativeClick methods, so a
 * subclass that overrides them decides whether the dialog still closes, depending on whether it
 * calls super.
 */
package com.zalvilor.android.browser.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvilor.android.browser.R;

/**
 * The app's message dialog: a title, a message or a custom view, and up to two buttons. A button
 * shows once its text is set; a click runs onPositiveClick / onNegativeClick, which dismiss.
 */
public class BrowserDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout customContainer;
    private final Button positiveButton;
    private final Button negativeButton;

    public BrowserDialog(Context context) {
        super(context, R.style.BrowserDialog);
        // setContentView must come before the findViewById calls, because they search the content
        // that it installs.
        setContentView(R.layout.dialog_browser);
        titleView = (TextView) findViewById(R.id.browser_dialog_title);
        messageView = (TextView) findViewById(R.id.browser_dialog_message);
        customContainer = (FrameLayout) findViewById(R.id.browser_dialog_custom);
        positiveButton = (Button) findViewById(R.id.browser_dialog_positive);
        negativeButton = (Button) findViewById(R.id.browser_dialog_negative);
        // The listeners call the overridable methods rather than dismiss(), so overriding a method
        // changes what its button does.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveClick();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegativeClick();
            }
        });
    }

    public BrowserDialog setDialogTitle(int resId) {
        titleView.setText(resId);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * This overload resolves the string and delegates, so both overloads share the same visibility
     * handling.
     */
    public BrowserDialog setDialogMessage(int resId) {
        return setDialogMessage(getContext().getString(resId));
    }

    public BrowserDialog setDialogMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public BrowserDialog setPositiveButton(int resId) {
        positiveButton.setText(resId);
        positiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public BrowserDialog setNegativeButton(int resId) {
        negativeButton.setText(resId);
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public void setCustomView(View view) {
        // Clearing the container first means a second call replaces the earlier view instead of
        // adding beside it.
        customContainer.removeAllViews();
        customContainer.addView(view);
        customContainer.setVisibility(View.VISIBLE);
    }

    /**
     * This is the same button the constructor wired to onPositiveClick, returned as a plain View.
     */
    public View getPositiveButton() {
        return positiveButton;
    }

    public void onPositiveClick() {
        dismiss();
    }

    public void onNegativeClick() {
        dismiss();
    }
}
