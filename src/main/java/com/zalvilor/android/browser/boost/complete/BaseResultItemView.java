/*
 * Base class for result-list item providers. It routes ItemViewProvider's bind callback to the
 * abstract bindViewHolder and supplies two helpers that move a prebuilt view into a container.
 * bindAdver places an ad bean's view with 8dp margins on every side and logs the ad show.
 * bindScoreView places a rating view with 8dp side and top margins. Both first detach the view
 * from any previous parent, so the same view can be bound again when a holder is reused.
 */
package com.zalvilor.android.browser.boost.complete;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalvilor.android.browser.ad.ADStatical;
import com.zalvilor.android.browser.ad.AdBean;
import com.zalvilor.android.browser.boost.recyclerviewofmutitype.Item;
import com.zalvilor.android.browser.boost.recyclerviewofmutitype.ItemViewProvider;
import com.zalvilor.android.browser.util.DisplayUtil;

public abstract class BaseResultItemView<C extends Item, V extends RecyclerView.ViewHolder>
        extends ItemViewProvider<C, V> {

    @Override
    protected void onBindViewHolder(@NonNull V holder, @NonNull C item, int position) {
        // All item-specific binding lives in the subclass's bindViewHolder.
        bindViewHolder(holder, item, position);
    }

    protected abstract void bindViewHolder(@NonNull V holder, @NonNull C item, int position);

    public void bindAdver(final Context context, final AdBean adBean, final ViewGroup adContainer) {
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = DisplayUtil.dpToPx(context, 8);
        layoutParams.rightMargin = DisplayUtil.dpToPx(context, 8);
        layoutParams.topMargin = DisplayUtil.dpToPx(context, 8);
        layoutParams.bottomMargin = DisplayUtil.dpToPx(context, 8);
        // Nothing is added or logged when the bean or its view is null.
        if (adBean != null) {
            long showTime = System.currentTimeMillis();
            View adView = adBean.getAdView();
            if (adView != null) {
                // A View can have only one parent and addView throws IllegalStateException
                // otherwise, so it is first removed from wherever it was shown before.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adContainer.addView(adView, layoutParams);
                // The logged duration is the time in milliseconds from the bean's start-show time
                // to now, sent as a string; e.g. showTime 5000 and start 4700 give "300".
                ADStatical.logAdShow("YOUR_AD_STAT_ID", "browser_config_ad_boost", "1"
                        , ADStatical.mapAdIdToCode(adBean.getAdId()), adBean.getType(),
                        String.valueOf(showTime - adBean.getStartShowTime()), "1");
            }

        }
    }

    public void bindScoreView(final Context context, final View view, final ViewGroup scoreContainer) {
        // Height wraps content and no bottom margin is set, unlike the ad slot, which fills its
        // container on both axes.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayUtil.dpToPx(context, 8);
        layoutParams.rightMargin = DisplayUtil.dpToPx(context, 8);
        layoutParams.topMargin = DisplayUtil.dpToPx(context, 8);
        // A null view is ignored.
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            scoreContainer.addView(view, layoutParams);
        }
    }
}
