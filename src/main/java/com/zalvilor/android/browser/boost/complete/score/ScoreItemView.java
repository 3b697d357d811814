/*
 * A RelativeLayout that inflates the boost score layout into itself, shows a line of text supplied
 * by the caller and passes taps on the rate button to an ItemClick listener. Both constructors run
 * initView, so a view built in code and one built from XML get the same children. The click
 * handler reads the listener only when a tap happens, so setListener may be called before or after
 * inflation.
 */
package com.zalvilor.android.browser.boost.complete.score;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilor.android.browser.R;

public class ScoreItemView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {

    public interface ItemClick{
        void onRateClick();
    }

    private TextView mTextContent;

    private ItemClick listener;

    public void setListener(ItemClick listener) {
        this.listener = listener;
    }

    public ScoreItemView(Context context) {
        super( context );
            initView( context );

    }

    public ScoreItemView(Context context, AttributeSet attrs) {
        super( context, attrs);
        initView( context );
    }

    private void  initView(Context context){
        View view = inflate( context, R.layout.boost_score_view, this );
        View item = view.findViewById( R.id.rate_btn_click );
        // A null listener makes the tap do nothing.
        item.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onRateClick();
                }
            }
        } );
        mTextContent = (TextView) view.findViewById( R.id.tv_content );

    }


    public void setRateContent(String content){
        // Skipped when the inflated layout holds no view with the content id.
        if (mTextContent != null){
            mTextContent.setText( content );
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    @Override
    public boolean onLongClick(View v) {

        // Returning true reports the long click as consumed.
        return true;
    }


}
