/*
 * Lets the user walk the folder tree and choose a download folder. show lists the subfolders of
 * one directory, with a ".." entry to go up. Tapping an entry calls show on the parent or on that
 * child. The select button posts the current path on the change-download-path topic and closes the
 * screen. Browsing starts at the saved download path when FileUtils accepts it, and at the default
 * download path otherwise.
 */
package com.zalvilor.android.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wcc.framework.notification.NotificationCenter;
import com.zalvilor.android.browser.activity.BaseActivity;
import com.zalvilor.android.browser.download.DownLoadDialog;
import com.zalvilor.android.browser.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks a folder for a download: browses the folders from the download path, and publishes the
 * chosen one on {@link DownLoadDialog#TOPIC_CHANGE_DOWNLOAD_PATH}.
 */
public class BrowserFilePickerActivity extends BaseActivity {

    private static final String PARENT = "..";

    private File current;
    private TextView pathText;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);
        pathText = findViewById(R.id.tv_path);
        ListView list = findViewById(R.id.lv_dirs);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = adapter.getItem(position);
                // ".." is only listed when a parent exists, so getParentFile is not null here; any
                // other name is a subfolder of current.
                show(PARENT.equals(name) ? current.getParentFile() : new File(current, name));
            }
        });
        findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen folder is the one whose contents are shown, posted as its path
                // string.
                NotificationCenter.getInstance().postNotification(DownLoadDialog.TOPIC_CHANGE_DOWNLOAD_PATH,
                        current.getPath());
                finish();
            }
        });
        String path = BrowserSettings.getInstance().getDownloadPath();
        show(new File(FileUtils.isPathAvailable(path) ? path : FileUtils.getDefaultDownloadPath()));
    }

    /** Lists the folders inside dir, with ".." first when it has a parent. */
    private void show(File dir) {
        current = dir;
        pathText.setText(dir.getPath());
        List<String> names = new ArrayList<>();
        // listFiles gives null for a folder it cannot read, which shows as a list holding only the
        // ".." entry, if any.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    names.add(child.getName());
                }
            }
        }
        // Example: subfolders b and a under /sdcard/Download list as .., a, b; the root has no
        // parent, so it gets no .. entry.
        Collections.sort(names);
        if (dir.getParentFile() != null) {
            names.add(0, PARENT);
        }
        // The adapter's old entries are replaced in place.
        adapter.clear();
        adapter.addAll(names);
    }
}
