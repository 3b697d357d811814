/*
 * Shows one category of completed downloads, received from FilesAdapter as a Gson-encoded FileInfo
 * in the "data" intent extra. initList decodes it and sets a custom action bar title with a back
 * button. It then logs an analytics event with the category name and file count. Finally it either
 * shows the empty view or attaches a FileViewDownloadAdapter in a vertical list.
 */
package com.zalvilor.android.browser.download.fileview;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.activity.BaseActivity;
import com.zalvilor.android.browser.analytics.stat.OALogger;

import java.util.HashMap;

/**
 * 显示已下载的某一类文件,如已下载的文件,图片,音乐,视频
 */
public class FileViewDownloadedActivity extends BaseActivity {

    private RecyclerView recyclerView;
    FileViewDownloadAdapter adapter;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fileview_download_activity);

        initList(this);
    }

    private void setActionBarTitle(String title) {
        setTitle(title);
        // Without an action bar the title is set only through setTitle, and no custom back button
        // appears.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.layout_custom_actionbar);
            View customView = actionBar.getCustomView();
            customView.findViewById(R.id.actionbar_left_icon).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    finish();
                }
            });
            TextView actionbarTitle = (TextView) customView.findViewById(R.id.actionbar_title);
            // getTitle returns the text that setTitle stored at the start of this method.
            actionbarTitle.setText(getTitle());
        }

    }

    private void initList(Context context) {
        //获取启动这个Activity的intent，
        Intent intent = getIntent();
        FileInfo category = null;
        String data = intent.getStringExtra("data");
        // A missing or empty extra leaves category null, which is then handled the same way as an
        // empty category.
        if (!TextUtils.isEmpty(data)) {
            category = new Gson().fromJson(data, FileInfo.class);
            setActionBarTitle(category.title);
        }

        if (category != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("download_files_click_name", category.title);// 点击的文件类名称
            params.put("download_files_count", String.valueOf(category.entities.size()));// 每项文件的个数
            OALogger.recordEventWithParams("downloadm_files_catagory_files", params);
        }

        // Returning here leaves the RecyclerView without a layout manager or adapter, so only the
        // empty view is shown.
        if (category == null || category.entities.isEmpty()) {
            findViewById(R.id.rl_no_download).setVisibility(View.VISIBLE);
            return;
        }
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new FileViewDownloadAdapter(context, category);
        recyclerView.setAdapter(adapter);
    }

}
