/*
 * Lists every Aria download task in a RecyclerView as two sections: in-progress tasks under a
 * "downloading" header, then completed tasks under a "downloaded" header. The headers are blank
 * DownloadEntity objects whose str holds the localized section title. getItemViewType tells them
 * apart from real tasks by that string, and for real tasks it uses the completion state. Real
 * entities start with an empty str, and the item holders later set it to a select or no-select
 * tag, which bindHolder reads back to restore checkbox state. A progress update goes through
 * updateEntity as a payload that rebinds one row without rebuilding the list.
 */
package com.zalvilor.android.browser.download.downloadview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.common.AbsEntity;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.download.DownloadActivity;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DOWNLOADED = 1;

    private static final int TYPE_DOWNLOADED_ITEM = 1;
    private static final int TYPE_DOWNLOADED_GROUP = 2;
    private static final int TYPE_DOWNLOADING_ITEM = 3;
    private static final int TYPE_DOWNLOADING_GROUP = 4;
    /**
     * Filled only by loadTasks, which runs once per adapter, so a fresh view of the task list
     * needs a new adapter.
     */
    private final List<AbsEntity> downloadingEntities;
    private final List<AbsEntity> completedEntities;
    private DownloadActivity activity;
    private SparseArray<List<AbsEntity>> sparseCache;
    /**
     * The rows shown, with headers and tasks mixed in display order. Every position lookup reads
     * this list.
     */
    private List<AbsEntity> entities;

    public DownloadAdapter(DownloadActivity activity) {
        this.activity = activity;
        completedEntities = new ArrayList<>();
        downloadingEntities = new ArrayList<>();
        loadTasks();
    }

    /**
     * Builds the row order. Say there are 2 in-progress tasks and 1 completed task: the result is
     * [downloading header, task, task, downloaded header, completed task], 5 rows. A header is
     * added only when its section is non-empty.
     */
    private void loadTasks() {
        sparseCache = new SparseArray<>();
        entities = Aria.download(this).getTotalTaskList();
        for (AbsEntity entity : entities) {
            // Resetting str clears any selection tag from an earlier delete session. It also keeps
            // real tasks from matching a header title in getItemViewType.
            entity.setStr("");
            // state 1: download completed
            if (entity.getState() == IEntity.STATE_COMPLETE) {
                completedEntities.add(entity);
            } else {
                downloadingEntities.add(entity);
            }
        }
        // The list from Aria is emptied and refilled in display order. The two sublists above
        // still hold the task references.
        entities.clear();
        if (!downloadingEntities.isEmpty()) {
            DownloadEntity downloadEntity = new DownloadEntity();
            downloadEntity.setStr(activity.getString(R.string.downloading));
            entities.add(downloadEntity);
        }
        entities.addAll(downloadingEntities);
        if (!completedEntities.isEmpty()) {
            DownloadEntity downloadEntity = new DownloadEntity();
            downloadEntity.setStr(activity.getString(R.string.downloaded));
            entities.add(downloadEntity);
        }
        entities.addAll(completedEntities);
    }

    @NonNull
    @Override
    public DownloadAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Delete mode is read only when a holder is created, so turning it on or off needs a new
     * adapter. DownloadView does this by replacing the adapter. The null return is never reached,
     * because getItemViewType only returns one of the four types handled here.
     */
    public ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_DOWNLOADED_ITEM) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_downloaded, parent, false);
            if (activity.deleteMode) {
                v.findViewById(R.id.ck_del).setVisibility(View.VISIBLE);
            }
            return new DownloadedItemHolder(activity, v);
        }else if (viewType == TYPE_DOWNLOADED_GROUP) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_group_downloaded, parent, false);
            return new DownloadGroupHolder(activity, v);
        }else if(viewType == TYPE_DOWNLOADING_GROUP){
            View v = LayoutInflater.from(activity).inflate(R.layout.item_group_downloading, parent, false);
            return new DownloadingGroupHolder(activity, v);
        }else if (viewType == TYPE_DOWNLOADING_ITEM) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_downloading, parent, false);
            if (activity.deleteMode) {
                v.findViewById(R.id.ck_del).setVisibility(View.VISIBLE);
            }
            return new DownloadingItemHolder(activity, v);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The header check must come first, because a header is a DownloadEntity whose state is
        // not checked and would otherwise be treated as a task row.
        AbsEntity entity = entities.get(position);
        if(activity.getString(R.string.downloading).equals(entity.getStr())){
            return TYPE_DOWNLOADING_GROUP;
        }else if(activity.getString(R.string.downloaded).equals(entity.getStr())){
            return TYPE_DOWNLOADED_GROUP;
        }
        // state 1: download completed
        if (entity.getState() == IEntity.STATE_COMPLETE) {
            return TYPE_DOWNLOADED_ITEM;
        } else {
            return TYPE_DOWNLOADING_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadAdapter.ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Full bind. It binds the entity, hooks the holder to the adapter, then sets the delete
     * checkbox. The checkbox is unchecked when str is empty or NO_SELECT_TAG and checked for
     * anything else, in practice SELECT_TAG. This brings back the selection after a recycled row
     * is bound again.
     */
    public void bindHolder(@NonNull ViewHolder holder, int position) {
        AbsEntity entity = entities.get(position);
        holder.bind(entity);
        holder.attachAdapter(this);
        String str = entity.getStr();
        CheckBox checkBox = ((CheckBox)holder.itemView.findViewById(R.id.ck_del));
        if(checkBox!=null){
            if(TextUtils.isEmpty(str)||str.equals(DownloadView.NO_SELECT_TAG)){
                checkBox.setChecked(false);
            }else {
                checkBox.setChecked(true);
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        bindViewHolderPayload(holder, position, payloads);
    }

    /**
     * An empty payload list means a full bind. Otherwise the first payload is the updated entity
     * sent by updateEntity, and only the holder's bind runs, which leaves checkbox state and the
     * adapter hook alone.
     */
    public void bindViewHolderPayload(ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindHolder(holder, position);
        } else {
            holder.bind((AbsEntity) payloads.get(0));
        }
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * Tasks not in the list, and an empty key, are ignored. The entity itself is passed as the
     * payload that bindViewHolderPayload reads.
     */
    public void updateEntity(AbsEntity entity) {
        int index = indexOfKey(entity.getKey());
        if (index == -1) {
            return;
        }
        notifyItemChanged(index, entity);
    }

    /**
     * Linear scan, so each update costs O(rows). It returns the first row whose key equals the
     * given key, or -1.
     */
    private synchronized int indexOfKey(String key) {
        if (entities == null || entities.isEmpty() || TextUtils.isEmpty(key)) {
            return -1;
        }
        for (int i = 0; i < entities.size(); i++) {
            if (key.equals(entities.get(i).getKey())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Base holder that keeps a Context and offers view helpers. Each helper looks up the view by
     * id on every call and does nothing if it is absent, so one bind method can serve layouts that
     * lack some views.
     */
    abstract static class ViewHolder extends RecyclerView.ViewHolder {
        private final Context context;

        public ViewHolder(Context context, View view) {
            super(view);
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public void setTextRes(int id, int resId) {
            setText(id, context.getResources().getString(resId));
        }

        public void setFormattedText(int id, int resId, Object... formatArgs) {
            setText(id, context.getResources().getString(resId, formatArgs));
        }

        public void setText(int id, CharSequence text) {
            TextView textView = itemView.findViewById(id);
            if(textView!=null) {
                textView.setText(text);
            }
        }

        public void setProgress(int progress) {
            ProgressBar item_progress = itemView.findViewById(R.id.item_progress);
            if (item_progress != null) {
                item_progress.setProgress(progress);
            }
        }

        /**
         * Sets the background resource, not the image source, so this works alongside a Glide load
         * into the same ImageView's image.
         */
        public void setImageRes(int id, int iconRes) {
            ImageView item_icon = itemView.findViewById(id);
            if(item_icon!=null) {
                item_icon.setBackgroundResource(iconRes);
            }
        }



        public void setClickListener(int id, View.OnClickListener listener) {
            View view = itemView.findViewById(id);
            if(view!=null) {
                view.setOnClickListener(listener);
            }
        }

        public void setTag(int id, Object object){
            View view = itemView.findViewById(id);
            if(view!=null) {
                view.setTag(object);
            }
        }

        public abstract void bind(AbsEntity entity);

        /**
         * Hook called by bindHolder after each full bind. It does nothing by default, and
         * subclasses override it to get the adapter.
         */
        protected void attachAdapter(DownloadAdapter adapter) {

        }
    }
}
