/*
 * Shows a download tip as a card in a card list, with no header, background or collapsing.
 * createContentView inflates the layout, and onContentAttached sends clicks on the tip area and on
 * the close button to onClick. onClick passes them on to the ILayoutClick listener set through
 * setLayoutClickListener. A tap on the tip hands over a link read from shared preferences, or a
 * fixed fallback URL when none is stored. Whether the card shows comes from a flag keyed by the
 * card's name.
 */
package com.zalvilor.android.browser.mudule.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;
import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.style.CardStyle;

public class VideoDownloadTipCard extends CardInfo implements View.OnClickListener {

    private static final String TAG = "VideoDownloadTipCard";
    /**
     * Kept from the constructor because createContentView inflates with it later.
     */
    private Context context3;

    /**
     * 交互回调
     * onLinkClick 点击弹窗链接
     * onCloseClick 点击弹窗关闭
     */
    public interface ILayoutClick {void onLinkClick(String url);void onCloseClick(); }

    /**
     * May stay null, and clicks are then ignored.
     */
    private ILayoutClick layoutClickListener;

    public void setLayoutClickListener(ILayoutClick listener){
        this.layoutClickListener = listener;
    }

    public VideoDownloadTipCard(Context context, String name) {
        super(context, name);
        context3 = context;
        CardStyle cardSty = getStyle();
        cardSty.setCollapsible(false);
        cardSty.setHasBackground(false);
        cardSty.setHasHeader(false);
    }

    @Override
    public View createContentView() {
        return (RelativeLayout) LayoutInflater.from(context3).inflate(R.layout.video_download_tip, null);
    }

    @Override
    public void onContentAttached(View contentView) {
        // Both views must exist in the inflated layout, since onClick tells them apart by these
        // same ids.
        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.layout_tip);
        ImageButton button = (ImageButton) contentView.findViewById(R.id.img_btn_close);
        linearLayout.setOnClickListener(this);
        button.setOnClickListener(this);
        super.onContentAttached(contentView);
    }

    /**
     * Title and icon are both 0, which fits the header being turned off in the constructor.
     */
    @Override
    public int getTitleRes() {
        return 0;
    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public boolean isVisible() {
        return Configurations.getInstance().readFlag(name);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_tip) {
            if (layoutClickListener != null) {
                // An empty stored value is treated like the empty default, so both fall through to
                // the fixed URL below.
                String jumpLink = SharedPreferencesUtils.getString("download_tip_link_url", "");
                if (!TextUtils.isEmpty(jumpLink)) {
                    layoutClickListener.onLinkClick(jumpLink);
                } else {
                    layoutClickListener.onLinkClick("https://www.instagram.com/exampleuser/p/ExamplePost/");
                }

            }
        } else if (id == R.id.img_btn_close) {
            if (layoutClickListener != null) {
                layoutClickListener.onCloseClick();
            }
        }
    }
}
