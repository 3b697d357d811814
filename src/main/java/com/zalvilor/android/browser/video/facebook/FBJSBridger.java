/*
 * Receives calls from scripts running in a page through @JavascriptInterface methods, using the
 * handler name "fb_handler" passed to JsBridger. A probe call parses the page JSON into a Video
 * that has one MediaResource, and hands it to onProbeResult. A not-found call passes a null video,
 * and a download call posts the media src to NotificationCenter under showDownloadButton. When
 * NLog.isDebug() is true, the raw probe JSON is also written to external storage before it is
 * parsed.
 */
package com.zalvilor.android.browser.video.facebook;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;

import com.zalvilor.android.browser.app.GlobalContext;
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

import org.json.JSONException;
import org.json.JSONObject;

public class FBJSBridger extends JsBridger {

    private static final String TAG = "JsBridger";

    /**
     * Notification key for download requests; InstagramJsBridger posts its download url under this
     * same constant, so listeners receive both sources through one key.
     */
    public static final String showDownloadButton = "show_download_button";

    public FBJSBridger() {
        super("fb_handler");
    }

    /**
     * Expects JSON shaped like {"data":{"src":...}}. Empty input, a missing "data" object or
     * unparsable JSON post nothing. A missing src posts an empty string, because optString returns
     * "" for absent keys.
     */
    @JavascriptInterface
    public void download(String json) {
        NLog.d(TAG,"download==============");
        NLog.d(TAG, "download video json: %s", json);
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                NLog.info(TAG, "jsonObject =" + jsonObject, new Object[0]);
                JSONObject jsonData = jsonObject.optJSONObject("data");
                NLog.info(TAG, "jsonData =" + jsonData, new Object[0]);
                if (jsonData==null){
                    return;
                }
                String urlData = jsonData.optString("src");
                NotificationCenter.getInstance().postNotification(FBJSBridger.showDownloadButton,urlData);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void notFoundAnyVideo(String resourceUrl) {
        NLog.info(TAG, "notFoundAnyVideo url: %s", resourceUrl);
        // Reports the absence as a null video with night mode forced to false.
        onProbeResult(resourceUrl, null, false);
    }

    /**
     * Any exception from parsing, such as malformed JSON or a non-numeric width, is reported as a
     * null video with night mode false. A null returned by parseVideo when "data" is missing goes
     * through with the caller's isNightMode.
     */
    @JavascriptInterface
    public void probeVideo(String targetUrl, String json, boolean isNightMode) {
        NLog.info(TAG, "probeVideo url: %s", targetUrl);
        NLog.info(TAG, "probeVideo data: %s", json);
        if (NLog.isDebug()) {
            saveDebugJson(json);
        }
        try {
            Video video = parseVideo(json);
            onProbeResult(targetUrl, video, isNightMode);
        } catch (Exception e) {
            NLog.printStackTrace(e);
            onProbeResult(targetUrl, null, false);
        }
    }


    /**
     * Reads title, thumbnail, announcer, time and link from the top level, and videoID or rootID,
     * src, width and height from the nested "data" object. It builds a Video whose single resource
     * is also its preferred one.
     */
    private Video parseVideo(String data) throws Exception {
        JSONObject jsonObject = new JSONObject(data);
        String title = jsonObject.optString("title");
        if (!TextUtils.isEmpty(title)) {
            title = title.trim();
        }
        String thumbnailUrl = jsonObject.optString("thumbnail");

        JSONObject jsonData = jsonObject.optJSONObject("data");
        if (jsonData == null) {
            return null;
        }
        String announcerName = jsonObject.optString("announcer");
        if (!TextUtils.isEmpty(announcerName)) {
            announcerName = announcerName.trim();
        }
        String publishTime = jsonObject.optString("time");

        Video video = new Video(VideoSource.facebook);
        video.announcer = announcerName;
        video.publishTime = publishTime;
        // An absent or empty videoID falls back to rootID; if both are missing, vid stays empty.
        video.vid = jsonData.optString("videoID");
        if (TextUtils.isEmpty(video.vid)) {
            video.vid = jsonData.optString("rootID");
        }

        // A JSON null read through optString comes back as the text "null", so it is treated like
        // a missing title and the name falls back to "<source>_<vid>".
        if (TextUtils.isEmpty(title) || title.equals("null")) {
            video.title = VideoSource.facebook.toString() + "_" + video.vid;
        } else {
            video.title = title;
        }
        // strip surrounding quotes from the thumbnail url
        if (thumbnailUrl.startsWith("\"")) {
            thumbnailUrl = thumbnailUrl.replace("\"", "");
        }
        video.thumbnailUrl = thumbnailUrl;
        video.thumbnailUrl = video.thumbnailUrl.endsWith("\"") ? video.thumbnailUrl.replace("\"", "") : video.thumbnailUrl;

        String mediaUrl = jsonData.optString("src");
        String watchLink = jsonObject.optString("link");

        if (!TextUtils.isEmpty(watchLink) && !"null".equals(watchLink)) {
            video.watchLink = watchLink;
        } else {
            // no page link, fall back to the media url
            video.watchLink = mediaUrl;
        }

        MediaResource res = new MediaResource(video);
        // getFileExtensionFromUrl returns an empty string when the url has no recognisable
        // extension; the mime type is then left unset.
        String ext = MimeTypeMap.getFileExtensionFromUrl(mediaUrl);
        res.extension = ext;
        if (!TextUtils.isEmpty(ext)) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            res.setMimeType(mimeType);
        }
        res.url = mediaUrl;
        String width = jsonData.optString("width");
        if (!TextUtils.isEmpty(width) && !"null".equals(width)) {
            // A non-numeric value throws NumberFormatException, which probeVideo catches and turns
            // into a null result.
            res.width = Integer.parseInt(width);
        }
        String height = jsonData.optString("height");
        if (!TextUtils.isEmpty(height) && !"null".equals(height)) {
            res.height = Integer.parseInt(height);
        }
        // Quality comes from the dimensions only when a positive width was read; height may still
        // be its default.
        if (res.width > 0) {
            res.quality = VideoQuality.preferQualityForScreen(res.width, res.height);
        } else {
            res.quality = VideoQuality.auto;
        }

        video.addResource(res);
        video.preferred = res;

        return video;
    }

    /**
     * Returns silently on empty JSON, a missing write permission or a failed mkdir. mkdir creates
     * only the last folder, and each call overwrites the file because append is false.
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
        File file = new File(dir, "facebook_video.json");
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

}
