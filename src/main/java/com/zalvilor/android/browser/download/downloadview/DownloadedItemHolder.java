/*
 * Binds one download row: title, formatted size, a file-type icon or image thumbnail, and a click
 * handler. The handler depends on the activity's deleteMode when bind runs. In delete mode a tap
 * toggles the row's checkbox, adds or removes the entity in the activity's selectedEntities,
 * stores SELECT_TAG or NO_SELECT_TAG in the entity's str so a later full bind restores the
 * checkbox, and enables or greys the delete button. Otherwise a tap opens the downloaded file, or
 * reports it missing and cancels its Aria task.
 */
package com.zalvilor.android.browser.download.downloadview;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadGroupEntity;
import com.arialyy.aria.core.common.AbsEntity;
import com.bumptech.glide.Glide;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.app.GlobalContext;
import com.zalvilor.android.browser.download.DownloadActivity;
import com.zalvilor.android.browser.util.FileOpenUtils;
import com.zalvilor.android.browser.util.FileUtils;
import com.zalvilor.android.browser.util.ToastUtil;

import java.io.File;

public class DownloadedItemHolder extends DownloadAdapter.ViewHolder {

    private DownloadActivity activity;
    public static final int SECONDS_PER_HOUR = 60*60;
    public static final int SECONDS_PER_MINUTE = 60;

    private View rootView;

    /**
     * The entity of the last bind. The open-file click handler reads it when tapped, so it always
     * acts on the row's current entity.
     */
    private AbsEntity entity;

    private boolean isDownloadEntity(AbsEntity entity){
        return entity instanceof DownloadEntity;
    }

    public DownloadedItemHolder(DownloadActivity activity, View rootView) {
        super(activity,rootView);
        this.rootView = rootView;
        this.activity = activity;
    }

    @Override
    public void bind(AbsEntity entity) {
        // Anything that is not a DownloadEntity is cast to DownloadGroupEntity and shown by its
        // alias.
        setText(R.id.item_title,isDownloadEntity(entity) ? ((DownloadEntity) entity).getFileName() :
                ((DownloadGroupEntity)entity).getAlias());
        this.entity = entity;
        String sizeStr = FileUtils.formatFileSize(entity.getFileSize(), false);
        // A formatted size of exactly "0" is shown as an empty label.
        if( "0".equals(sizeStr) ) {
            setText(R.id.item_size, "");
        } else {
            setText(R.id.item_size, sizeStr);
        }
        if (isDownloadEntity(entity)) {
            DownloadEntity downloadEntity = ((DownloadEntity) entity);
            String url = downloadEntity.getUrl();
            ImageView itemIcon = itemView.findViewById(R.id.item_icon);
            if (itemIcon != null) {
                // Clearing any earlier Glide request stops a recycled row from showing, or later
                // receiving, the previous entity's image. With no file path, the icon is just left
                // cleared.
                Glide.with(GlobalContext.getInstance().getContext()).clear(itemIcon);
            }

            if (!TextUtils.isEmpty(downloadEntity.getFilePath())) {
                // Files whose icon resource would be the picture icon get a thumbnail of the file
                // itself. Other files get their type icon as the background.
                if (FileOpenUtils.getFileIconRes(downloadEntity.getFilePath()) == R.drawable.ic_pic) {
                    //将需要加载的图片加入缓存
                    Glide.with(GlobalContext.getInstance().getContext()).
                            load(downloadEntity.getFilePath())      //需要加载的图片
                            .into((ImageView) itemView.findViewById(R.id.item_icon));
                } else {
                    setImageRes(R.id.item_icon, FileOpenUtils.getFileIconRes(downloadEntity.getFilePath()));
                }
            }

            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
            if (!TextUtils.isEmpty(fileExtension)) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                String type = mime.getMimeTypeFromExtension(fileExtension);
            }
        }
        final CheckBox checkBox = itemView.findViewById(R.id.ck_del);
        // Rows whose layout has no checkbox return here without setting any click handler.
        if (checkBox == null) {
            return;
        }
        // The checkbox is not clickable, so taps go to the row handler below, which keeps the
        // checkbox and the selection list in step.
        checkBox.setClickable(false);

        if (activity.deleteMode) {
            // This handler captures the entity passed to this bind. A full rebind from a new
            // adapter replaces the handler.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        activity.selectedEntities.remove(entity);
                        entity.setStr(DownloadView.NO_SELECT_TAG);
                        // The delete button is looked up in the activity by id and greyed out only
                        // when the last selected item is removed.
                        if (activity.selectedEntities.isEmpty()) {
                            TextView deleteView = activity.findViewById(R.id.tv_del);
                            deleteView.setClickable(false);
                            deleteView.setTextColor(Color.parseColor("#4c000000"));
                        }
                    } else {
                        checkBox.setChecked(true);
                        activity.selectedEntities.add(entity);
                        entity.setStr(DownloadView.SELECT_TAG);
                        TextView deleteView = activity.findViewById(R.id.tv_del);
                        deleteView.setClickable(true);
                        deleteView.setTextColor(Color.parseColor("#FF333333"));
                    }
                }
            });
        } else {
            // rootView is the same view as itemView, so this handler replaces the delete-mode one
            // on a rebound holder.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isDownloadEntity(DownloadedItemHolder.this.entity)) {
                        String filePath = ((DownloadEntity) DownloadedItemHolder.this.entity).getFilePath();
                        File file = new File(filePath);
                        // A missing file shows a toast and cancels the Aria task with
                        // cancel(true). The row stays until the list is rebuilt.
                        if(!file.exists()){
                            ToastUtil.showToast(GlobalContext.getInstance().getContext(), R.string.file_not_exist);
                            Aria.download(GlobalContext.getInstance().getContext()).load(DownloadedItemHolder.this.entity.getId()).cancel(true);
                        }else {
                            try {
                                Intent intent = FileOpenUtils.getOpenFileIntent(((DownloadEntity) DownloadedItemHolder.this
                                        .entity).getFilePath());
                                GlobalContext.getInstance().getContext().startActivity(intent);
                            } catch (Exception e) {
                                Intent intent = FileOpenUtils.getFallbackOpenIntent(((DownloadEntity) DownloadedItemHolder.this
                                        .entity).getFilePath());
                                GlobalContext.getInstance().getContext().startActivity(intent);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void attachAdapter(DownloadAdapter adapter) {
        super.attachAdapter(adapter);
    }
}
