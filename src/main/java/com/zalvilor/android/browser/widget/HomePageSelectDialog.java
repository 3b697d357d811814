/*
 * Shows a home page selection dialog with a close icon and a try button, and passes each tap to an
 * optional listener. onCreate inflates the layout and routes both views to this dialog's onClick,
 * which picks the callback by view id. The dialog never dismisses itself, so the listener decides
 * what each tap leads to.
 */
package com.zalvilor.android.browser.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilor.android.browser.R;

public class HomePageSelectDialog extends Dialog implements View.OnClickListener {

    /**
     * Null until setSelectListener is called; taps made before then do nothing.
     */
    private IHomePageSelectLister listener;

    public void setSelectListener(IHomePageSelectLister listener) {
        this.listener = listener;
    }

    public interface IHomePageSelectLister {
        void onTry();

        void onClose();
    }

    public HomePageSelectDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_page_select_layout);
        initViews();
    }

    private void initViews() {
        ImageView iv_close=(ImageView)findViewById(R.id.iv_close);
        TextView tv_try=(TextView)findViewById(R.id.tv_try);
        iv_close.setOnClickListener(this);
        tv_try.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two wired views fall through to the default branch and are ignored.
        switch (view.getId()){
            case R.id.iv_close:
                if(listener!=null){
                    listener.onClose();
                }
                break;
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
