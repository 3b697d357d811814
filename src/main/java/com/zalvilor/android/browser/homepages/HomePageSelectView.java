/*
 * Hosts a two-option picker whose inflated layout supplies a left and a right image, each with a
 * check mark, plus a confirm text. A tap on either image or its check mark moves the selection and
 * swaps the checked and unchecked drawables. A tap on the confirm text hands the current choice to
 * the registered listener. The choice is held only in selectType, so the listener receives 0 for
 * left or 1 for right.
 */
package com.zalvilor.android.browser.homepages;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilor.android.browser.R;

public class HomePageSelectView extends RelativeLayout implements View.OnClickListener {
    private ImageView leftImage;
    private ImageView rightImage;
    private ImageView rightCheck;
    private ImageView leftCheck;
    private OnItemSelectListener listener;
    /**
     * 0 stands for the left option and 1 for the right. It starts at 0, so confirming before any
     * tap reports the left option.
     */
    private int selectType = 0;

    //选中回调
    public interface OnItemSelectListener{
        /**
         * Receives the value of selectType at the moment of confirming: 0 for left or 1 for right.
         */
        void onItemSelected(int id);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener){
        this.listener = listener;
    }

    public HomePageSelectView(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
    // Passing this as the root attaches the layout to this RelativeLayout, so the returned view is
    // this view and the lookups below search its children.
    View view = inflate(context, R.layout.home_page_select_view,this);
        leftImage = (ImageView)view.findViewById(R.id.iv_left);
        leftCheck = (ImageView)view.findViewById(R.id.iv_left_check);
        rightImage = (ImageView)view.findViewById(R.id.iv_right);
        rightCheck = (ImageView)view.findViewById(R.id.iv_right_check);
        TextView select = (TextView)view.findViewById(R.id.tv_select);
        // Every clickable child routes to onClick, which tells them apart by view id.
        rightImage.setOnClickListener(this);
        rightCheck.setOnClickListener(this);
        leftImage.setOnClickListener(this);
        leftCheck.setOnClickListener(this);
        select.setOnClickListener(this);
    }

    public void setLeftImage(Bitmap bitmap) {
        leftImage.setImageBitmap(bitmap);

    }

    public void setRightImage(int resId) {
        rightImage.setImageResource(resId);
    }

    /**
     * Any value other than 0 draws the right option as checked, and the value is stored as given.
     * Only onClick calls this, and only with 0 or 1.
     */
    private void setSelectType(int type) {
        if (type == 0) {
            leftCheck.setImageResource(R.drawable.ic_browser_home_page_select_checked);
            rightCheck.setImageResource(R.drawable.ic_browser_home_page_select_unchecked);
        }else {
            rightCheck.setImageResource(R.drawable.ic_browser_home_page_select_checked);
            leftCheck.setImageResource(R.drawable.ic_browser_home_page_select_unchecked);
        }
        selectType = type;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_left:
            case R.id.iv_left_check:
                setSelectType(0);
                break;
            case R.id.iv_right:
            case R.id.iv_right_check:
                setSelectType(1);
                break;
            // Without a listener the confirm tap does nothing, and the selection is kept either
            // way.
            case R.id.tv_select:
                if(listener != null){
                    listener.onItemSelected(selectType);
                }
                break;
            default:
                break;
        }
    }
}
