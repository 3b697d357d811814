/*
 * Result-list provider for a full-width ad row: it creates an empty FrameLayout holder and, on
 * bind, hands that frame with its stored ad bean to the inherited bindAdver. The ad comes from the
 * constructor or setAdBean, not from the bound item.
 */
package com.zalvilor.android.browser.boost.complete.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalvilor.android.browser.ad.AdBean;
import com.zalvilor.android.browser.boost.complete.BaseResultItemView;
import com.zalvilor.android.browser.boost.recyclerviewofmutitype.Item;

public class AdvertiseFullView extends BaseResultItemView {
    private Context context;
    private AdBean adBean;

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Item item, int position) {
        // Casts assume the holder came from onCreateViewHolder and the row item is an
        // AdvertiseFullItem; anything else throws ClassCastException.
        bindAdvertiseItem((AdvertiseHolder) holder, (AdvertiseFullItem) item, position);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createAdvertiseHolder(inflater, parent);
    }

    public AdBean getAdBean() {
        return adBean;
    }

    public void setAdBean(AdBean adBean) {
        this.adBean = adBean;
    }

    public AdvertiseFullView(Context context, AdBean adBean) {
        this.context = context;
        this.adBean = adBean;
    }

    @NonNull
    protected AdvertiseHolder createAdvertiseHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // Built with the stored context rather than the inflater, and not attached to the parent;
        // width fills the row, height follows the ad content.
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(layoutParams);
        return new AdvertiseHolder(frameLayout);
    }

    protected void bindAdvertiseItem(@NonNull AdvertiseHolder holder, @NonNull AdvertiseFullItem item, int position) {
        // Item and position are ignored, so every row of this type binds the same current adBean.
        bindAdver(context, adBean, holder.frameLayout);
    }

    public static class AdvertiseHolder extends RecyclerView.ViewHolder {
        private FrameLayout frameLayout;
        public AdvertiseHolder(View itemView) {
            super(itemView);
            frameLayout = (FrameLayout) itemView;
        }
    }
}
