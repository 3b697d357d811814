/*
 * Lists the completed downloads of one category in a RecyclerView, using a FileInfo passed in by
 * FileViewDownloadedActivity. Each row shows the file name and formatted size. A tap opens the
 * file with the intent from FileOpenUtils, or shows a toast if the file is no longer on disk. The
 * category title decides the icon: the picture category loads the file itself as a thumbnail with
 * Glide, and every other category uses a type icon based on the file path.
 */
package com.zalvilor.android.browser.download.fileview;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.bumptech.glide.Glide;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.app.GlobalContext;
import com.zalvilor.android.browser.util.FileOpenUtils;
import com.zalvilor.android.browser.util.FileUtils;
import com.zalvilor.android.browser.util.ToastUtil;

import java.io.File;
import java.util.List;

public class FileViewDownloadAdapter  extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<DownloadEntity> entities;
    private String category;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's own
        // ViewHolder.
        bindItem((FileViewDownloadAdapter.ViewHolder) holder,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    FileViewDownloadAdapter(Context context, FileInfo fileInfo) {
        this.context = context;
        this.entities = fileInfo.entities;
        // The category title is kept so bindItem can choose between thumbnails and type icons.
        category = fileInfo.title;
    }

    @NonNull
    public FileViewDownloadAdapter.ViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_downloaded, parent, false);
        return new FileViewDownloadAdapter.ViewHolder(view);
    }


    public void bindItem(@NonNull FileViewDownloadAdapter.ViewHolder holder, int position) {
        final DownloadEntity entity = entities.get(position);
        final String fileName = entity.getFileName();
        holder.title.setText(fileName);
        String size = FileUtils.formatFileSize(entity.getFileSize(),false);
        // The formatted text is compared with the string "0". The size is hidden only when
        // formatFileSize renders it as exactly that text.
        if (!"0".equals(size)) {// 文件大小不为0正常显示
            holder.size.setText(size);
        } else {// 文件大小为异常时不显示
            holder.size.setText("");
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Existence is checked at tap time because the file can be deleted after the list
                // is shown.
                if (!new File(entity.getFilePath()).exists()) {
                    ToastUtil
                            .showToast(GlobalContext.getInstance().getContext(), R.string.file_not_exist);
                    return;
                }
                Intent intent = FileOpenUtils.getOpenFileIntent(entity.getFilePath());
                context.startActivity(intent);
            }
        });


        // This branch depends on the localized title that FilesView gave to the picture category,
        // so the two strings must stay the same.
        if (context.getString(R.string.browser_picture).equals(category)) {
            File file = new File(entity.getFilePath());
            // If the file is missing, the holder's previous image is cleared.
            if (file.exists()) {
                Glide.with(context).load(file).into(holder.icon);
            } else {
                Glide.with(context).load((String) null).into(holder.icon);
            }
        } else {
            // Non-picture rows set the type icon as a background, and only when a path exists. A
            // recycled row without a path therefore keeps its earlier icon.
            if (!TextUtils.isEmpty(entity.getFilePath())) {
                holder.icon.setBackgroundResource(FileOpenUtils.getFileIconRes(entity.getFilePath()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Looks up the row's views once per inflation, so bindItem does not search the layout on every
     * bind.
     */
    class ViewHolder extends  RecyclerView.ViewHolder {

        private View container;
        private ImageView icon;
        private TextView title;
        private TextView size;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_container);
            icon = itemView.findViewById(R.id.item_icon);
            title = itemView.findViewById(R.id.item_title);
            size = itemView.findViewById(R.id.item_size);
        }
    }
}
