/*
 * Binds one in-progress download, either a single DownloadEntity or a DownloadGroupEntity, into a
 * row of the download list and sets up what a tap on the row does. bind fills in the title, icon,
 * progress, size and speed, then calls updateActionIcon so the action icon matches the entity's
 * state. The row's click listener depends on the activity's deleteMode flag. In delete mode a tap
 * adds the entity to, or removes it from, the activity's selectedEntities and enables or disables
 * the tv_del button. Otherwise a tap goes to toggleDownload, which resumes or stops the task
 * through Aria. The holder works directly on the activity's selection list and mode flag rather
 * than keeping its own.
 */
package com.zalvilor.android.browser.download.downloadview;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadGroupEntity;
import com.arialyy.aria.core.common.AbsEntity;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.download.DownloadActivity;
import com.zalvilor.android.browser.util.FileOpenUtils;
import com.zalvilor.android.browser.util.FileUtils;

public class DownloadingItemHolder extends DownloadAdapter.ViewHolder {
  private DownloadActivity activity;

  public DownloadingItemHolder(DownloadActivity activity, View itemView) {
    super(activity, itemView);
    this.activity = activity;
  }

  /**
   * 正在下载的任务
   */
  @SuppressWarnings("ConstantConditions") @Override public void bind(final AbsEntity entity) {
    // Single downloads show their file name. Any other entity is cast to DownloadGroupEntity and
    // shows its alias.
    setText(R.id.item_title,
        isDownloadEntity(entity) ? ((DownloadEntity) entity).getFileName() : ((DownloadGroupEntity) entity).getAlias());
    if (isDownloadEntity(entity)) {
      DownloadEntity downloadEntity = (DownloadEntity) entity;
      String url = downloadEntity.getUrl();
        // The type icon is picked from the file path only when a path exists. Otherwise the icon
        // from the view's previous binding stays.
        if (!TextUtils.isEmpty(downloadEntity.getFilePath())) {
            setImageRes(R.id.item_icon,FileOpenUtils.getFileIconRes(downloadEntity.getFilePath()));
        }
    }
    setProgress(entity.getPercent());
    // A size of zero or less means the total is not known yet, so "unknown" replaces a
    // "current/total" string such as "1.2M/5M".
    if (entity.getFileSize() > 0) {
      setText(R.id.item_percent,
          FileUtils.formatFileSize(entity.getCurrentProgress(), false) + "/" + FileUtils.formatFileSize(entity.getFileSize(), false));
    } else {
      setTextRes(R.id.item_percent, R.string.unknown);
    }
    // Only a stopped task shows the paused label. Every other state shows the speed here, but for
    // a failed task updateActionIcon then overwrites this text with the failed label.
    if (entity.getState() == IEntity.STATE_STOP) {
      setTextRes(R.id.item_speed, R.string.download_pause);
    } else {
      setText(R.id.item_speed, FileUtils.formatFileSize(entity.getSpeed()));
    }
    updateActionIcon(entity);

    // Layouts without the ck_del checkbox skip the listener setup entirely.
    final CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.ck_del);
    if (checkBox == null) {
      return;
    }
    // The checkbox ignores direct taps, so every toggle goes through the row listener below. That
    // listener keeps the checkbox, selectedEntities and the entity's select marker in step.
    checkBox.setClickable(false);
    // deleteMode is read at bind time, so switching modes needs a rebind to swap listeners.
    if (activity.deleteMode) {
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            activity.selectedEntities.remove(entity);
            entity.setStr("no_select");
            // The delete button is disabled only once the last selected entity has been removed.
            if (activity.selectedEntities.isEmpty()) {
              TextView del =
                  (TextView) activity.findViewById(R.id.tv_del);
              del.setClickable(false);
              del.setTextColor(Color.parseColor("#4c000000"));
            }
          } else {
            checkBox.setChecked(true);
            activity.selectedEntities.add(entity);
            entity.setStr("select");
            TextView del =
                (TextView) activity.findViewById(R.id.tv_del);
            del.setClickable(true);
            del.setTextColor(Color.parseColor("#FF333333"));
          }
        }
      });
    } else {
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // A tap on a group entity does nothing, because only single downloads can be resumed or
          // stopped here.
          if (isDownloadEntity(entity)) {
            DownloadingItemHolder.this.toggleDownload((ImageView) view.findViewById(R.id.item_action),
                (DownloadEntity) entity);
          }
        }
      });
    }
  }

  /**
   * Updates the speed text and action icon before calling Aria, so the row shows the new state at
   * once instead of waiting for the next bind. The icons set here are the same ones
   * updateActionIcon picks for the resulting state.
   */
  private void toggleDownload(ImageView action, DownloadEntity entity) {
    TextView speed = (TextView) itemView.findViewById(R.id.item_speed);
    switch (entity.getState()) {
      // failed, stopped or preparing: resume
      case IEntity.STATE_FAIL:
      case IEntity.STATE_STOP:
      case IEntity.STATE_PRE:
        speed.setText(FileUtils.formatFileSize(entity.getSpeed()));
        action.setImageResource(R.drawable.ic_downloading);
        Aria.download(activity.getApplication()).load(entity.getId())
                .resume();
        break;
      // waiting or running: stop
      case IEntity.STATE_WAIT:
      case IEntity.STATE_RUNNING:
        action.setImageResource(R.drawable.ic_pause);
        speed.setText(R.string.download_pause);
        Aria.download(activity.getApplication()).load(entity.getId())
                .stop();
        break;

      // Any other state, such as complete, leaves both the row and the task unchanged.
      default:
        break;
    }
  }

  /**
   * 当前正在下载或者暂停
   */
  private void updateActionIcon(AbsEntity info) {
    int s = info.getState();
    ImageView action = (ImageView) itemView.findViewById(R.id.item_action);

    if (action == null) return;
    // Stores the bound entity on the action view, so code that only holds the view can reach the
    // entity.
    action.setTag(info);
    switch (s) {
      case IEntity.STATE_FAIL:
        // A failed task shows the failed label in the speed field, replacing what bind wrote
        // there. It also gets the same pause icon as a stopped task.
        TextView speed = (TextView) itemView.findViewById(R.id.item_speed);
        speed.setText(R.string.download_failed);
        action.setImageResource(R.drawable.ic_pause);
        break;

      case IEntity.STATE_STOP:
      case IEntity.STATE_PRE:
        action.setImageResource(R.drawable.ic_pause);
        break;

      case IEntity.STATE_WAIT:
      case IEntity.STATE_RUNNING:
        action.setImageResource(R.drawable.ic_downloading);
        break;

      default:
        break;
    }
  }

  @Override protected void attachAdapter(DownloadAdapter adapter) {
    super.attachAdapter(adapter);
  }

  private boolean isDownloadEntity(AbsEntity entity) {
    return entity instanceof DownloadEntity;
  }
}
