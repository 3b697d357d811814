/*
 * Shows a dialog whose set-up button closes it, opens a settings page through
 * DefaultBrowserSetUtils and records an analytics event. The context given to the constructor is
 * kept for that launch. The listener field holds an optional ISetListener that the try branch of
 * onClick calls.
 */
package com.zalvilor.android.browser.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.util.DefaultBrowserSetUtils;

public class DefaultBrowserSetDialog extends Dialog implements View.OnClickListener {

    private ISetListener listener;

    public void setSetListener(ISetListener listener) {
        this.listener = listener;
    }

    public interface ISetListener {
        void onTry();

        void onSet();
    }

    /**
     * Kept from the constructor so the click handler can pass it to
     * DefaultBrowserSetUtils.openSettingsUrl.
     */
    private Context context;

    public DefaultBrowserSetDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_default_set_layout);
        initViews();
    }

    private void initViews() {
        TextView tv_up_now=(TextView)findViewById(R.id.set_up_now);
        tv_up_now.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.set_up_now:
                // The dialog is dismissed before the page is opened, and the analytics event is
                // logged last, after the launch call returns.
                dismiss();
                String url = "http://browser.example/about/defaultbrowser.html";
                DefaultBrowserSetUtils.openSettingsUrl(context, url);
                OALogger.recordEvent("default_browser_to_set");
                break;
            // Forwards to onTry only when a listener has been set; otherwise the tap does nothing.
            case R.id.tv_try:
                if(listener!=null){
                    listener.onTry();
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
}
