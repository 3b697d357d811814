/*
 * Shows up to six recommended links as rows with an icon and a title, and opens the tapped link in
 * the browser. updateRecommendList replaces and trims the adapter's own list. onBindViewHolder
 * picks an icon source for each item. onClick finds the row's holder through the view tag set in
 * onCreateViewHolder, logs a quick-link event through OALogger, and asks the top BrowserActivity
 * to load the link. The list passed to the constructor is cleared and refilled in place, so the
 * caller's list changes with it.
 */
package com.zalvilor.android.browser.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.analytics.stat.Fields;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.image.ImageLoader;
import com.zalvilor.android.browser.view.RoundImageView;
import com.zalvilor.android.browser.view.recommendurl.RecommendUrlData;
import com.wcc.common.base.ActivityStackHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchRecommendAdapter extends RecyclerView.Adapter implements View.OnClickListener {


    /**
     * getItemCount treats null as empty, but updateRecommendList calls clear on this list, so it
     * needs a non-null list from the constructor.
     */
    private final ArrayList<RecommendUrlData> recommendList;
    private final Context context;

    public class CommonUrlItemViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private RoundImageView iconView;
        private TextView titleView;
        /**
         * data and position are written on every bind, so onClick reads the item currently shown
         * in the row.
         */
        public RecommendUrlData data;
        public int position;

        CommonUrlItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView =  itemView.findViewById(R.id.search_recommend_item_icon);
            titleView = itemView.findViewById(R.id.search_recommend_item_title);
        }

    }

    public SearchRecommendAdapter(Context context, ArrayList<RecommendUrlData> list) {
        this.context = context;
        this.recommendList = list;
    }

    @NonNull
    @Override
    public CommonUrlItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_recommend_item, parent, false);
        CommonUrlItemViewHolder holder = new CommonUrlItemViewHolder(view);
        // The holder is stored as the root view's tag; onClick relies on it to find the bound
        // data.
        view.setTag(holder);
        return holder;
    }

    public void updateRecommendList(List<RecommendUrlData> urlData, String keyword) {
        // Null or empty input empties the list and refreshes it, so no rows are shown.
        if(urlData == null || urlData.isEmpty()) {
            recommendList.clear();
            notifyDataSetChanged();
            return;
        }

        recommendList.clear();
        if (urlData != null && urlData.size() > 0) {
            recommendList.addAll(urlData);
            // Keeps only the first six items, in order: with ten results, items 0 to 5 stay and
            // items 6 to 9 are dropped.
            if (recommendList.size() > 6) {
                ArrayList<RecommendUrlData> mList = new ArrayList<>();
                for (int i = 0; i < 6; i++) {
                    mList.add(recommendList.get(i));
                }
                recommendList.clear();
                recommendList.addAll(mList);
            }
        }
        // notifyDataSetChanged redraws every row, since the whole list may have been replaced.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommonUrlItemViewHolder viewHolder = (CommonUrlItemViewHolder) holder;
        RecommendUrlData urlData = recommendList.get(position);
        viewHolder.position = position;
        viewHolder.data = urlData;
        viewHolder.titleView.setText(urlData.title);

        // Items whose link is the literal top_games use the top_game drawable as placeholder and
        // error image instead of the default one.
        if ("top_games".equals(urlData.link)) {
            ImageLoader.getInstance().loadImage(context, urlData.icon, viewHolder.iconView, R.drawable.top_game, R.drawable.top_game);
        } else {
            // Otherwise the icon source is chosen in this order: raw icon bytes first, then a
            // drawable named by an icon string that starts with ic_, then the icon string as a URL
            // through ImageLoader.
            if (viewHolder.data.iconByte != null) {
                Glide.with(context).load(viewHolder.data.iconByte).into(viewHolder.iconView);
            } else if (urlData.icon != null && urlData.icon.startsWith("ic_")) {
                try {
                    // getIdentifier looks the name up among this package's drawables and returns 0
                    // for an unknown name; any exception is only printed, and the icon view is
                    // left as it was.
                    Glide.with(context).load(Integer.valueOf(context.getResources().getIdentifier(urlData.icon, "drawable", context.getPackageName()))).into(viewHolder.iconView);
                } catch (Exception e) { e.printStackTrace(); }
            } else {
                ImageLoader.getInstance().loadImage(context, urlData.icon, viewHolder.iconView, R.drawable.ic_default_recommend, R.drawable.ic_default_recommend);
            }
        }
        // The listener is the adapter itself; the item is looked up when the row is tapped,
        // through the view tag, not captured here.
        viewHolder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        if (recommendList == null) return 0;

        return recommendList.size();
    }

    @Override
    public void onClick(View view) {
        // Views without a tag are ignored; each row view gets its holder as its tag in
        // onCreateViewHolder.
        if (view != null && view.getTag() != null) {
            CommonUrlItemViewHolder holder = (CommonUrlItemViewHolder) view.getTag();
            OALogger.logEvent(Fields.values.homeQuickLinkClick);
            // The event is logged before this check, so a tap while another kind of activity is on
            // top is still counted but opens nothing.
            Activity activity = ActivityStackHelper.getTopActivity();
            if (activity != null && activity instanceof BrowserActivity) {
                ((BrowserActivity)activity).getController().getUi().loadUrl(holder.data.link, false);
            }
        }
    }

    /**
     * Sends the top BrowserActivity's UI to the home page, and does nothing when the top activity
     * is of another kind.
     */
    private void showHomePage() {
        Activity activity = ActivityStackHelper.getTopActivity();
        if (activity != null && activity instanceof BrowserActivity) {
            ((BrowserActivity)activity).getController().getUi().showHome(false, true);
        }
    }
}
