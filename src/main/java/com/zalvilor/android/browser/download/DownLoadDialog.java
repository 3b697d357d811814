/*
 * Bottom-anchored dialog that shows a file's name and size with the folder it will be saved to,
 * and on confirm passes that folder to the caller's listener. Unlike the OMA dialogs, it builds
 * its views in the constructor. It stays subscribed to TOPIC_CHANGE_DOWNLOAD_PATH from
 * construction until dismiss(), so any path published there replaces the chosen folder.
 */
package com.zalvilor.android.browser.download;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvilor.android.browser.BrowserFilePickerActivity;
import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.FileUtils;
import com.wcc.framework.notification.NotificationCenter;
import com.wcc.framework.notification.TopicSubscriber;

public class DownLoadDialog extends Dialog {
    private View contentView;
    private TextView downloadNowButton;
    private TextView cancelButton;
    private TextView fileNameText;
    private TextView fileSizeText;
    private TextView filePathText;
    private Context context; 
    private String fileName;
    private String fileSize;
    private BtnSelectListener selectListener;
    /**
     * Topic on which a new download folder is published; each dialog listens on it from
     * construction until dismiss.
     */
    public static final String TOPIC_CHANGE_DOWNLOAD_PATH = "change_download_path";

    /**
     * Runs for every path posted on the topic and updates both the saved folder and the shown
     * text.
     */
    private TopicSubscriber<String> pathSubscriber = new TopicSubscriber<String>() {
        @Override
        public void onEvent(String eventsName, String path) {
            onPathChanged(eventsName, path);
        }

        public void onPathChanged(String eventsName, String path) {
            savedPath = path;
            filePathText.setText(path);
        }
    };
    /**
     * Static, so all instances share it: the download button hands over the latest folder chosen
     * or computed in any dialog.
     */
    private static String savedPath;


    /**
     * Package-private constructor. It subscribes first, then inflates, binds and sets the content,
     * all before any show().
     */
    DownLoadDialog(Context context, String fileName, String fileSize) {
        super(context, R.style.dialog);
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.context = context;
        NotificationCenter.getInstance().subscribe(TOPIC_CHANGE_DOWNLOAD_PATH, pathSubscriber);
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_download, null);
        initViews();
        bindData();
        setContentView(contentView);
    }

    private void initViews() {
        downloadNowButton = (TextView) contentView.findViewById(R.id.tv_download_now);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel);
        fileNameText = (TextView) contentView.findViewById(R.id.tv_file_name);
        filePathText = (TextView) contentView.findViewById(R.id.tv_file_path);
        fileSizeText = (TextView) contentView.findViewById(R.id.tv_file_size);
    }

    private void bindData() {

        if (context != null) {

            fileSizeText.setText(fileSize);
            fileNameText.setText(fileName);
            // Uses the folder from BrowserSettings when FileUtils reports it usable and the
            // default download folder otherwise; either way it overwrites whatever a previous
            // dialog left in savedPath.
            if (!FileUtils.isPathAvailable(BrowserSettings.getInstance().getDownloadPath())) {
                savedPath = FileUtils.getDefaultDownloadPath();
            } else {
                savedPath = BrowserSettings.getInstance().getDownloadPath();
            }
            filePathText.setText(savedPath);
            filePathText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the file picker; the shown folder changes only when a path arrives on
                    // the topic.
                    context.startActivity(new Intent(context, BrowserFilePickerActivity.class));

                }
            });
            downloadNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the button does nothing and the dialog stays open.
                    if (selectListener != null) {
                        selectListener.onSelect(savedPath);
                        dismissIfShowing();
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissIfShowing();

                }
            });
            Window dialogWindow = getWindow();
            if(dialogWindow!=null){
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setAttributes(lp);
            }
        }
    }


    private void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        NotificationCenter.getInstance().unsubscribe(TOPIC_CHANGE_DOWNLOAD_PATH, pathSubscriber);
    }

    public interface BtnSelectListener {
        void onSelect(String path);


    }

    /**
     * Null is ignored, so once set the listener can be replaced but not cleared.
     */
    void setSelectListener(BtnSelectListener selectListener) {
        if (selectListener != null) {
            this.selectListener = selectListener;
        }
    }

}
