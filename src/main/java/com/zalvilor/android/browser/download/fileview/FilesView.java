/*
 * Sorts all completed Aria downloads into seven fixed categories and shows them as a three-column
 * grid through FilesAdapter. loadFiles rebuilds every list from Aria on each call and wraps them
 * in FileInfo objects. The order is pictures, videos, music, documents, apps, web pages, others,
 * and categories with no files still appear. initView inflates the layout and attaches the first
 * adapter. refresh repeats loadFiles and installs a new adapter, so initView must have run first
 * for recyclerView to exist.
 */
package com.zalvilor.android.browser.download.fileview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.zalvilor.android.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类已下载文件,包括APK,文档,音乐,图片,视频,其他
 */
public class FilesView extends RelativeLayout {
    private View contentView;
    private RecyclerView recyclerView;
    private FilesAdapter adapter;
    private List<DownloadEntity> pictures;
    private List<DownloadEntity> videos;
    private List<DownloadEntity> music;
    private List<DownloadEntity> documents;
    private List<DownloadEntity> apps;
    private List<DownloadEntity> webpages;
    private List<DownloadEntity> others;

    private List<FileInfo> categories;

    /**
     * Unlike the one-argument constructor, this one loads no files and inflates no layout.
     */
    public FilesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FilesView(Context context) {
        super(context);
        loadFiles();
        initView(context);
    }

    private void loadFiles() {

        // New lists are created on each call, so a refresh never adds a file twice. FileInfo
        // objects built earlier keep their old lists.
        pictures = new ArrayList<>();
        videos = new ArrayList<>();
        music = new ArrayList<>();
        documents = new ArrayList<>();
        apps = new ArrayList<>();
        webpages = new ArrayList<>();
        others = new ArrayList<>();

        List<DownloadEntity> entities = Aria.download(this).getAllCompleteTask();
        if (entities != null && !entities.isEmpty()) {
            for (DownloadEntity entity : entities) {
                // Files are sorted by the end of the file name, case-sensitively, and the first
                // matching branch wins. For example, "song.mp3" goes to music. "report.docx" does
                // not end with "doc" and falls to others, and "photo.JPG" also falls to others.
                String url = entity.getFileName();
                if (url.endsWith("m4a") || url.endsWith("mp3") || url.endsWith("mid") ||
                        url.endsWith("xmf") || url.endsWith("ogg") || url.endsWith("wav")) {
                     music.add(entity);
                } else if (url.endsWith("3gp") || url.endsWith("mp4")) {
                    videos.add(entity);
                } else if (url.endsWith("jpg") || url.endsWith("gif") || url.endsWith("png") ||
                        url.endsWith("jpeg") || url.endsWith("bmp")) {
                    pictures.add(entity);
                } else if (url.endsWith("apk")) {
                    apps.add(entity);
                } else if (url.endsWith("ppt")) {
                    documents.add(entity);
                } else if (url.endsWith("xls")) {
                    documents.add(entity);
                } else if (url.endsWith("doc")) {
                    documents.add(entity);
                } else if (url.endsWith("pdf")) {
                    documents.add(entity);
                } else if (url.endsWith("chm")) {
                    documents.add(entity);
                } else if (url.endsWith("txt")) {
                    documents.add(entity);
                } else if (url.endsWith("html") || url.endsWith("htm") || url.endsWith("mhtml")) {
                    webpages.add(entity);
                } else {
                    others.add(entity);
                }
            }
        }

        categories = new ArrayList<>();
        // This entry's title is the browser_picture string, which FileViewDownloadAdapter compares
        // against to decide on image thumbnails.
        FileInfo imageInfo = new FileInfo(R.drawable.ic_picture, getResources().getString(R.string.browser_picture), pictures);
        categories.add(imageInfo);
        FileInfo videoInfo = new FileInfo(R.drawable.ic_video, getResources().getString(R.string.browser_video), videos);
        categories.add(videoInfo);
        FileInfo musicInfo = new FileInfo(R.drawable.ic_music, getResources().getString(R.string.browser_music), music);
        categories.add(musicInfo);
        FileInfo docInfo = new FileInfo(R.drawable.ic_doc, getResources().getString(R.string.browser_file), documents);
        categories.add(docInfo);
        FileInfo appInfo = new FileInfo(R.drawable.ic_apk, getResources().getString(R.string.browser_apk), apps);
        categories.add(appInfo);
        FileInfo webInfo = new FileInfo(R.drawable.ic_web, getResources().getString(R.string.browser_webpage), webpages);
        categories.add(webInfo);
        FileInfo otherInfo = new FileInfo(R.drawable.ic_others, getResources().getString(R.string.browser_other), others);
        categories.add(otherInfo);
    }


    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_page_files, this);
        recyclerView = contentView.findViewById(R.id.rv_files);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new FilesAdapter(context,categories);
        recyclerView.setAdapter(adapter);
    }


    /**
     * 刷新显示
     */
    public void refresh(Context context) {
        loadFiles();
        // A new adapter is installed instead of notifying the old one, because categories now
        // refers to a newly built list.
        adapter = new FilesAdapter(context,categories);
        recyclerView.setAdapter(adapter);
    }
}
