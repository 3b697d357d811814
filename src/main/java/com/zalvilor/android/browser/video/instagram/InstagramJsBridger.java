/*
 * Receives page-script calls under the handler name "is_handler". A probe call parses the page
 * JSON into a Video that has one auto-quality resource, fills an empty watchLink with the page
 * url, and hands the result to onProbeResult. A download call posts the JSON "url" field under
 * FBJSBridger's showDownloadButton key. A not-found call only logs. When NLog.isDebug() is true,
 * the raw probe JSON is saved first.
 */
package com.zalvilor.android.browser.video.instagram;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;

import com.zalvilor.android.browser.app.GlobalContext;
import com.zalvilor.android.browser.video.facebook.FBJSBridger;
import com.zalvilor.android.browser.video.util.JsBridger;
import com.zalvilor.android.browser.video.util.MediaResource;
import com.zalvilor.android.browser.util.Streams;
import com.zalvilor.android.browser.video.util.Video;
import com.zalvilor.android.browser.video.util.VideoQuality;
import com.zalvilor.android.browser.video.util.VideoSource;
import com.wcc.framework.log.NLog;
import com.wcc.framework.notification.NotificationCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class InstagramJsBridger extends JsBridger {

    private static final String TAG = "JsBridger";

    public InstagramJsBridger() {
        super("is_handler");
    }

    @JavascriptInterface
    public void probeVideo(String targetUrl, String json, boolean isNightMode) {
        NLog.verbose(TAG, "probeVideo json: " + json);
        if (NLog.isDebug()) {
            saveDebugJson(json);
        }
        try {
            Video video = parseVideo(json);
            // A null video from parseVideo skips this step and is reported as is.
            if (video != null && TextUtils.isEmpty(video.watchLink)) {
                video.watchLink = targetUrl;
            }
            onProbeResult(targetUrl, video, isNightMode);
        } catch (Exception e) {
            NLog.printStackTrace(e);
            onProbeResult(targetUrl, null, false);
        }


    }

    /**
     * Posts the top-level "url" field and ignores targetUrl. Empty JSON posts nothing, and any
     * parsing exception is only logged.
     */
    @JavascriptInterface
    public void download(String targetUrl, String json) {
        // a file download request
        NLog.d(TAG, "download video json: %s", json);
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                NLog.info(TAG, "jsonObject =" + jsonObject, new Object[0]);
                String urlData = jsonObject.optString("url");
                NLog.info(TAG, "urlData =" + urlData, new Object[0]);
                NotificationCenter.getInstance().postNotification(FBJSBridger.showDownloadButton, urlData);
            }
        } catch (Exception e) {
            NLog.printStackTrace(e);
        }
    }

    /**
     * Only logs; unlike FBJSBridger, no probe result is reported here.
     */
    @JavascriptInterface
    public void notFoundAnyVideo(String resourceUrl) {
        NLog.info(TAG, "notFoundAnyVideo url: %s", resourceUrl);
    }


    /**
     * Reads title and vid from the top level, and thumbnail, url and mimetype from the nested
     * "video" object; a missing "video" object returns null.
     */
    private Video parseVideo(String data) throws Exception {
        JSONObject jsonObject = new JSONObject(data);
        String title = jsonObject.optString("title");
        if (!TextUtils.isEmpty(title)) {
            title = title.trim();
        }

        String vid = jsonObject.optString("vid");

        if (!TextUtils.isEmpty(vid)) {
            // Drops the first three characters and the last one, so "abcXYZ1" becomes "XYZ". A vid
            // shorter than four characters throws, and probeVideo catches that as a failed parse.
            vid = vid.substring(3, vid.length() - 1);
        }

        JSONObject jsonData = jsonObject.optJSONObject("video");

        if (jsonData == null) {
            return null;
        }
        String thumbnailUrl = jsonData.optString("thumbnail");

        Video video = new Video(VideoSource.instagram);
        if (!TextUtils.isEmpty(vid)) {
            video.vid = vid;
        }

        if (TextUtils.isEmpty(title)) {
            video.title = VideoSource.instagram.toString();
        } else {
            video.title = title;
        }

        video.thumbnailUrl = thumbnailUrl;

        String mediaUrl = jsonData.optString("url");

        MediaResource resource = new MediaResource(video);
        // The extension is taken from the media url only if it is still empty after setMimeType.
        resource.setMimeType(jsonData.optString("mimetype"));
        if (TextUtils.isEmpty(resource.extension) && !TextUtils.isEmpty(mediaUrl)) {
            resource.extension = MimeTypeMap.getFileExtensionFromUrl(mediaUrl);
        }

        resource.url = mediaUrl;
        // No dimensions are read for this source, so quality is always auto.
        resource.quality = VideoQuality.auto;
        video.addResource(resource);
        video.preferred = resource;
        return video;
    }

    /**
     * Same steps as the Facebook bridge's saver, writing to a different file name; it is skipped
     * on empty JSON, a missing permission or a failed mkdir.
     */
    private void saveDebugJson(String json) {
        // debug only: dump the probed json to external storage
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (ContextCompat.checkSelfPermission(GlobalContext.getInstance().getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        File sdcard = Environment.getExternalStorageDirectory();
        File dir = new File(sdcard, "GoTube");
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                NLog.e(TAG, "DEBUGGER > failed to mkdir");
                return;
            }
        }
        File file = new File(dir, "instagram_data.json");
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file, false);
            outputStream.write(json.getBytes("utf-8"));
            NLog.info(TAG, "DEBUGGER > write json result to %s", file);
        } catch (IOException io) {
            NLog.printStackTrace(io);
        } finally {
            Streams.closeQuietly(outputStream);
        }
    }

    /**
     * Formats epoch milliseconds as year-month-day, using the default time zone and locale.
     */
    private String formatDate(long timeStamp) {
        Date dt = new Date(timeStamp);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(dt);
    }

}
