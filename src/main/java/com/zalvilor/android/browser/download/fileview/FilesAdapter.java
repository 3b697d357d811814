/*
 * Shows the download categories built by FilesView as grid cells with an icon, a title and an item
 * count. Tapping a cell logs an analytics event with the category name. It then starts
 * FileViewDownloadedActivity and passes the whole FileInfo, entity list included, as a JSON string
 * in the "data" extra.
 */
package com.zalvilor.android.browser.download.fileview;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.analytics.stat.OALogger;

import java.util.HashMap;
import java.util.List;

public class FilesAdapter  extends RecyclerView.Adapter {

    private List<FileInfo> categories;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FilesItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public FilesAdapter(Context context, List<FileInfo> categories) {
        this.categories = categories;
        this.context = context;
    }

    public FilesItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.files_item, parent, false);
        FilesItemViewHolder holder = new FilesItemViewHolder(view);
        // The holder is also stored as the view's tag, so code that only has the view can get its
        // holder back.
        view.setTag(holder);
        return holder;
    }

    public void bindItem(final FilesItemViewHolder holder, final int position){
        final FileInfo info = categories.get(position);
        holder.title.setText(info.title);
        holder.icon.setImageResource(info.icon);
        // The count is the list size followed directly by "item", for example "3item".
        holder.count.setText(info.entities.size()+"item");

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("download_files_click_name", info.title);// 点击的文件类名称
                OALogger.recordEventWithParams("downloadm_files_catagory_click", params);

                Intent intent = new Intent(context, FileViewDownloadedActivity.class);
                // The full entity list is serialised into the intent, so the extra grows with the
                // number of downloads in the category.
                String data = new Gson().toJson(info);
                intent.putExtra("data", data);

                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null category list gives an empty grid instead of an error.
        return categories == null ? 0 : categories.size();
    }

    public class FilesItemViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private ImageView icon;
        private TextView title;
        private TextView count;
        public FilesItemViewHolder(View itemView) {
            super(itemView);
            // The whole cell is the click target, not just the icon or title.
            container = itemView;
            icon = itemView.findViewById(R.id.files_item_icon);
            title = itemView.findViewById(R.id.files_item_title);
            count = itemView.findViewById(R.id.files_item_num);
        }
    }
}
