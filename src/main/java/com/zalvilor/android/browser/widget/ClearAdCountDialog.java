/*
 * Shows a one-line message about clearing an ad count in the BrowserDialog theme. The message is
 * only stored by the fluent setters and is written into the view in onCreate, which runs when the
 * dialog is first shown, so set it before showing.
 */
package com.zalvilor.android.browser.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvilor.android.browser.R;

public class ClearAdCountDialog extends Dialog {

    private String message;

    public ClearAdCountDialog(Context context, int theme) {
        super(context, theme);
    }

    public ClearAdCountDialog(Context context) {
        // The default theme is R.style.BrowserDialog.
        this(context, R.style.BrowserDialog);
    }

    public ClearAdCountDialog(Context context, String message) {
        this(context,  R.style.BrowserDialog);

        setMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.browser_clear_dialog, null);
        // The layout is one TextView; without a message it keeps its own text.
        if (message != null) {
            ((TextView) view).setText(message);
        }
        setContentView(view);
    }

    /**
     * Only stores the text; changing it after the dialog has been created does not update what is
     * shown.
     */
    public ClearAdCountDialog setMessage(String message) {

        this.message = message;

        return this;

    }

    /**
     * An unknown resource id prints the stack trace and leaves the earlier message in place, so
     * the dialog can still be shown.
     */
    public ClearAdCountDialog setMessageResource(int res) {

        try {
            message = getContext().getText(res).toString();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return this;

    }
}
