/*
 * Lists the user's bookmarks in a RecyclerView so one can be picked as a recommended link. Each
 * bind rereads the saved cache from RecommendUtil.getRecommendFromCache and matches entries by
 * link. Rows already in the cache show the added icon and ignore clicks. Tapping any other row
 * posts that entry as JSON on the "add_rec_url_noti" notification, logs an event and finishes the
 * host activity. The adapter keeps the caller's list by reference.
 */
package com.zalvilor.android.browser.view.recommendurl;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.view.NoDoubleClickListener;
import com.zalvilor.android.browser.view.RoundImageView;
import com.wcc.framework.notification.NotificationCenter;

import java.util.List;

public class AddRecBookmkAdapter extends RecyclerView.Adapter<AddRecBookmkAdapter.ViewHolder> {

    /**
     * Rows to show. The list may be null, in which case getItemCount reports zero.
     */
    private List<RecommendUrlData> list;
    private Activity mActivity;

    AddRecBookmkAdapter(Activity act, List<RecommendUrlData> list) {
        this.list = list;
        mActivity = act;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_add_rec_bookmark, viewGroup, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        viewHolder.title.setText(list.get(i).title);
        viewHolder.url.setText(list.get(i).link);

        // A row counts as added when its link string equals the link of any cached entry, whatever
        // the titles are. For example, if the cache holds an entry with link "a.com", a bookmark
        // with link "a.com" shows the added icon. The cache is read again on every bind.
        boolean hasAdd = false;
        List<RecommendUrlData> allList = RecommendUtil.getRecommendFromCache();
        if (allList != null) {
            for (RecommendUrlData temp : allList) {
                if (temp.link.equals(list.get(i).link)) {
                    hasAdd = true;
                    break;
                }
            }
        }

        // iconByte holds the raw thumbnail blob from the bookmark query. The default recommend
        // drawable shows while it loads and when it can't be decoded.
        Glide.with(mActivity).load(list.get(i).iconByte).placeholder(R.drawable.ic_default_recommend).error(R.drawable.ic_default_recommend).centerCrop().into(viewHolder.ivIcon);

        if (hasAdd) {
            viewHolder.ivAdd.setBackgroundResource(R.drawable.ic_rec_added);
            // Holders are recycled, so the listener must be cleared here. Otherwise a holder first
            // bound to an unadded row would keep that row's click handler.
            viewHolder.ivAdd.setOnClickListener(null);
        } else {
            viewHolder.ivAdd.setBackgroundResource(R.drawable.ic_add_rec);
            viewHolder.ivAdd.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                  // 发送通知
                    NotificationCenter.getInstance().postNotification("add_rec_url_noti", new Gson().toJson(list.get(i)));
                  // 返回主页面
                    OALogger.logEvent("add_url_bookmark_pv");
                    mActivity.finish();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Holds the four views of item_add_rec_bookmark, looked up once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView url;
        RoundImageView ivIcon;
        ImageView ivAdd;

        ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.bookmark_item_title);
            url = v.findViewById(R.id.bookmark_item_url);
            ivIcon = v.findViewById(R.id.bookmark_item_thumb);
            ivAdd = v.findViewById(R.id.bookmark_item_add);
        }
    }
}
