/*
 * Shows a list of SiteBean entries as icon tiles in a RecyclerView and reports taps through an
 * OnItemClickListener. onBindViewHolder stores each bean as a tag on its ImageView and points that
 * view's click at the adapter itself, so the one onClick method reads the tag back and hands the
 * bean to the listener. The list is kept by reference, so changes the caller makes to it appear
 * only after the adapter is notified.
 */
package com.zalvilor.android.browser.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.bean.SiteBean;
import com.zalvilor.android.browser.image.ImageLoader;

import java.util.List;

/**
 * Extends the raw Adapter type, so onBindViewHolder receives a plain ViewHolder and casts it; that
 * cast holds because onCreateViewHolder only ever creates SiteViewHolder.
 */
public class PopSiteAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<SiteBean> siteList;
    private Context context;
    private OnItemClickListener itemClickListener;

    class SiteViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        SiteViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_site);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SiteBean site);
    }

    /**
     * The listener can be set or replaced at any time; while it is null, onClick ignores taps.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public PopSiteAdapter(Context context, List<SiteBean> list) {
        this.context = context;
        this.siteList = list;
    }

    @NonNull
    @Override
    public SiteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_pop_site, parent, false);
        return new SiteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SiteViewHolder viewHolder = (SiteViewHolder) holder;
        SiteBean siteBean = siteList.get(position);
        // A null entry in the list is allowed: its tile shows the placeholder and takes no clicks.
        if (siteBean != null) {
            // The tag under R.id.site_position holds the bean itself, not its position; onClick
            // casts it back to SiteBean.
            viewHolder.icon.setTag(R.id.site_position, siteBean);
            viewHolder.icon.setOnClickListener(this);
            String iconUrl = siteBean.getIconUrl();
            // The placeholder and the error image are both ic_site_holder, so a failed load still
            // leaves a tile.
            ImageLoader.getInstance().loadImage(context, iconUrl, viewHolder.icon, R.drawable.ic_site_holder, R.drawable.ic_site_holder, 8);
        } else {
            // Holders are recycled, so the tag and listener must be cleared here; otherwise a tap
            // on an empty slot would report the bean last bound to this view.
            viewHolder.icon.setTag(R.id.site_position, null);
            viewHolder.icon.setOnClickListener(null);
            // Cancels a load still running for the previous site, so it cannot land here later.
            Glide.with(context).clear(viewHolder.icon);
            viewHolder.icon.setImageResource(R.drawable.ic_site_holder);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (siteList != null) {
            return siteList.size();
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener!=null) {
            // Each view that reaches this point had a non-null bean set in onBindViewHolder,
            // because null slots have their listener removed.
            SiteBean bean = (SiteBean) view.getTag(R.id.site_position);
            itemClickListener.onItemClick(bean);
        }
    }
}
