/*
 * Shows the dialog_video_guide_layout layout and wires its close button and download image so that
 * a tap on either one only dismisses the dialog.
 */
package com.zalvilor.android.browser.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zalvilor.android.browser.R;

public class VideoDownloadGuideDialog extends Dialog {

    public VideoDownloadGuideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_guide_layout);
        initViews();
    }

    /**
     * The views are looked up after setContentView, so the layout must contain both ids, or the
     * setOnClickListener calls throw NullPointerException.
     */
    private void initViews() {
        ImageButton closeDialog = (ImageButton) findViewById(R.id.img_dialog_close);
        ImageView imgDownload = (ImageView) findViewById(R.id.img_download);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDownloadGuideDialog.this.dismiss();
            }
        });

        // A tap on the download image only closes the dialog; nothing else starts from this class.
        imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDownloadGuideDialog.this.dismiss();
            }
        });
    }
}
