/*
 * Binds each News item to an item_news row showing its title, a view count and one image. Tapping
 * a row opens its contentURL. If the activity on top of the stack is a BrowserActivity, the url
 * loads into that activity's UI; otherwise NewsWebviewActivity starts with the url as the url
 * extra. Either way a news_read_times event is recorded. The constructor stores the given list as
 * it is, and setList swaps it without notifying, so callers must notify the adapter themselves.
 */
package com.zalvilor.android.browser.news.newsrecycle;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.app.GlobalContext;
import com.zalvilor.android.browser.image.ImageLoader;
import com.zalvilor.android.browser.news.NewsWebviewActivity;
import com.zalvilor.android.browser.view.RoundImageView;
import com.wcc.common.base.ActivityStackHelper;

import java.util.List;
import java.util.Random;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder>{
    private List<News> list;

    public NewsAdapter(List<News> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The top activity is read at bind time and captured by the click listener, as is the
        // bound position, so a tap uses the values from the last bind of that row.
        final Activity activity = ActivityStackHelper.getTopActivity();
        ((LinearLayout) holder.iv.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list == null)	return;
                String newsUrl = list.get(position).contentURL;
                // A tap does nothing, and records no event, when there is no top activity or the
                // url is null or empty.
                if (activity != null && !TextUtils.isEmpty(newsUrl)) {
                    if (activity instanceof BrowserActivity) {
                        ((BrowserActivity)activity).getController().getUi().loadUrl(newsUrl, false);
                    } else {
                        Intent newsIntent = new Intent(activity, NewsWebviewActivity.class);
                        newsIntent.putExtra("url", newsUrl);
                        activity.startActivity(newsIntent);
                    }
                    OALogger.recordEvent("news_read_times");
                }
            }
        });

        if (list == null) {
            return;
        }
        holder.itemView.setTag(position);
        News news = list.get(position);
        holder.tvTitle.setText(news.title);
        // Counts under 300 are replaced by a random number from 300 to 1000 that changes on each
        // bind: nextInt gives 0 to 999, modulo 701 maps that to 0 to 700, and adding 300 shifts
        // it; for example 850 gives 149 and shows 449.
        if (news.views < 300) {
            Random random = new Random();
            int views = random.nextInt(1000);
            views = views % 701 + 300;
            holder.tvViews.setText(String.valueOf(views));
        } else {
            holder.tvViews.setText(String.valueOf(news.views));
        }
        // Without images, the decorate view is still set and the image loads with an empty url.
        if (news.images == null) {
            holder.view_decorate.setVisibility(
                    activity instanceof BrowserActivity ? View.GONE : View.VISIBLE);
            ImageLoader.getInstance().loadImage(
                    GlobalContext.getInstance().getContext(),
                    "",
                    holder.iv,
                    R.drawable.ic_news_iv_default,
                    R.drawable.ic_news_iv_default
            );
            return;
        }
        // The url falls back from mainImage to mainImageThumbnail to the first additional image,
        // and emptiness is checked only for the first two; if none apply it stays empty.
        String imageUrl = "";
        if (news.images.mainImage != null
                && !TextUtils.isEmpty(news.images.mainImage.url)) {
            imageUrl = news.images.mainImage.url;
        } else if (news.images.mainImageThumbnail != null
                && !TextUtils.isEmpty(news.images.mainImageThumbnail.url)) {
            imageUrl = news.images.mainImageThumbnail.url;
        } else if (news.images.additionalImages != null
                && news.images.additionalImages.size() > 0) {
            imageUrl = news.images.additionalImages.get(0).url;
        }
        // The decorate view is hidden inside BrowserActivity and shown everywhere else.
        if (activity instanceof BrowserActivity) {
            holder.view_decorate.setVisibility(View.GONE);
        } else {
            holder.view_decorate.setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance().loadImage(
                GlobalContext.getInstance().getContext(),
                imageUrl,
                holder.iv,
                R.drawable.ic_news_iv_default,
                R.drawable.ic_news_iv_default
        );
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setList(List<News> list) {
        this.list = list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvViews;
        RoundImageView iv;
        View view_decorate;
        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_news_title);
            tvViews = itemView.findViewById(R.id.tv_news_views);
            iv = itemView.findViewById(R.id.iv_news);
            view_decorate = itemView.findViewById(R.id.view_decorate);
        }
    }
}
