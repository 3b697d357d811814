/*
 * Backs the home page grid of recommended links, with an optional trailing "add" tile. replaceData
 * writes only the deletable entries (canDel) to the cache, copies the full list into the adapter,
 * and broadcasts it through RecommendUtil.postCommonUrlBeansData. It then appends the add tile
 * when there are fewer than 20 entries and addAllow is set. Binding picks an icon source for each
 * entry and attaches the shared click listeners. Each holder carries its position and data, so a
 * listener can reach the entry through the item view's tag.
 */
package com.zalvilor.android.browser.view.recommendurl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.image.ImageLoader;
import com.zalvilor.android.browser.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.CommonUrlItemViewHolder> {
    /**
     * Rows as displayed. The list may end with a synthetic add entry whose link is "add_button",
     * and getData returns this live list including that tile.
     */
    private List<RecommendUrlData> mCommonUrlBeans = new ArrayList<RecommendUrlData>();
    private View.OnClickListener mClickListener;
    private View.OnLongClickListener mLongClickListener;
    private Context mContext;

    RecommendAdapter(Context ctx) {
        mContext = ctx;
    }

    /**
     * Listeners are attached during binding, so only rows bound after this call receive them.
     */
    void registeListener(View.OnLongClickListener longClickListener, View.OnClickListener clickListener) {
        mClickListener = clickListener;
        mLongClickListener = longClickListener;
    }

    public List<RecommendUrlData> getData() {
        return mCommonUrlBeans;
    }

    /**
     * Same as the two-argument form with the add tile allowed.
     */
    public void replaceData(List<RecommendUrlData> beans) {
        replaceData(beans, true);
    }

    public void replaceData(List<RecommendUrlData> beans, boolean addAllow) {

        // Null or empty input clears the rows but neither writes the cache nor posts a
        // notification, so the saved cache keeps its previous contents.
        if (beans == null || beans.isEmpty()) {
            mCommonUrlBeans.clear();
            notifyDataSetChanged();
            return;
        }

      // 将可以删除的数据保存到缓存中
        ArrayList<RecommendUrlData> canDeleteList = new ArrayList<>();
        for(RecommendUrlData item : beans){
            if(item.canDel)
                canDeleteList.add(item);
        }
        RecommendUtil.saveCache(canDeleteList);

        mCommonUrlBeans.clear();
        // The list is broadcast before the add tile is appended, so "search_recommend_data"
        // listeners never see the tile. With 19 entries the grid gets 20 rows, the last being the
        // add tile. With 20 entries it gets 20 rows and no tile.
        mCommonUrlBeans.addAll(beans);

     // 发送通知
        RecommendUtil.postCommonUrlBeansData(mCommonUrlBeans);

      // 不超过20条，添加一个最后一个"ADD"按钮
        if (beans.size() < 20 && addAllow) {
            // 最后一个CommonUrlBean用于呈现一个空的url，作为添加button的显示
            mCommonUrlBeans.add(new RecommendUrlData(
                    mContext.getResources().getString(R.string.add),
                    "", "add_button", false));
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CommonUrlItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.homepage_recommend_item, viewGroup, false);
        CommonUrlItemViewHolder holder = new CommonUrlItemViewHolder(v);
        // The tag lets click listeners, which receive only the view, get the holder along with its
        // position and data.
        v.setTag(holder);
        return holder;
    }

    public class CommonUrlItemViewHolder extends RecyclerView.ViewHolder {
        private View mItemView;
        private CircleImageView mItemIcon;
        private TextView mItemTitle;
        private RelativeLayout mCutIcon;
        /**
         * Rewritten on each bind. position is the adapter index at the time of binding.
         */
        public int position;
        public RecommendUrlData data;

        CommonUrlItemViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mItemIcon = (CircleImageView) itemView.findViewById(R.id.recommend_item_icon);
            mItemTitle = (TextView) itemView.findViewById(R.id.recommend_item_title);
            mCutIcon = itemView.findViewById(R.id.rl_cut_down);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CommonUrlItemViewHolder myViewHolder, final int i) {
        RecommendUrlData data = mCommonUrlBeans.get(i);

      // 显示书签数据
        myViewHolder.mItemTitle.setText(data.title);
        myViewHolder.position = i;
        myViewHolder.data = data;
        // The cut-down overlay is hidden on every bind.
        myViewHolder.mCutIcon.setVisibility(View.GONE);

      // 显示书签图片
        if ("add_button".equals(data.link)) {
            // Icons are chosen in this order: the add tile, then a stored thumbnail blob, then an
            // icon name starting with "ic_" looked up as a bundled drawable. Any other icon string
            // goes to ImageLoader as an image source, with the default recommend drawable as
            // placeholder and error image.
            ImageLoader.getInstance().loadImage(mContext, data.icon, myViewHolder.mItemIcon,
                    R.drawable.ic_add_recom, R.drawable.ic_add_recom, 18);
        } else {
            if (myViewHolder.data.iconByte != null) {
                Glide.with(mContext).load(data.iconByte).apply(new RequestOptions()
                        .placeholder(R.drawable.ic_add_recom).error(R.drawable.ic_add_recom)).into(myViewHolder.mItemIcon);
            } else
                if (data.icon != null && data.icon.startsWith("ic_")) {
                // 显示自带的drawable图片
                try {
                    // The drawable is looked up by name in this app's package. For example, icon
                    // "ic_news" resolves to drawable ic_news, and a name with no match gives 0.
                    // The catch only covers exceptions thrown inside this block.
                    Integer resId = mContext.getResources().getIdentifier(
                            data.icon, "drawable", mContext.getPackageName());
                    ImageLoader.getInstance().loadImageRes(mContext, resId.intValue(), myViewHolder.mItemIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ImageLoader.getInstance().loadImage(mContext, data.icon, myViewHolder.mItemIcon,
                        R.drawable.ic_default_recommend, R.drawable.ic_default_recommend, 18);
            }
        }

        // When a listener is unset, the row keeps whatever listener its view had from an earlier
        // bind.
        if (mLongClickListener != null)
            myViewHolder.mItemView.setOnLongClickListener(mLongClickListener);
        if (mClickListener != null)
            myViewHolder.mItemView.setOnClickListener(mClickListener);
    }

    @Override
    public int getItemCount() {
        if (mCommonUrlBeans == null) {
            return 0;
        }
        return mCommonUrlBeans.size();
    }
}
