/*
 * Follows a video download from a photo-site post page to the system download manager. The test
 * grants storage permission, mounts external storage and sets a connected Wi-Fi network before
 * building the browser activity. It loads a post page address, raises page finish by hand and
 * checks the probe script call. Then it replays the page script's two reports on the bridge
 * registered as is_handler: first no video, then one. The floating download button must go from
 * hidden to shown and back to hidden once its dialog starts a download, and the main looper is
 * idled so posted work runs before each check.
 */
package com.zalvilor.android.browser.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.bean.DownloadUrlEntity;
import com.zalvilor.android.browser.download.BrowserDownloadManager;
import com.zalvilor.android.browser.video.instagram.InstagramJsBridger;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A tab loads an Instagram post page; its script's report shows the download button. */
@RunWith(RobolectricTestRunner.class)
public class PageVideoDownloadTest {

    @Test
    public void instagramPageWithAVideoShowsTheDownloadButtonWhichDownloadsTheVideo() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        View button = activity.findViewById(R.id.iv_video_download);

        // The site host is only a path segment on a local address, yet the page is still probed as
        // a post page, as the next lines check.
        String page = "http://localhost:8080/www.instagram.com/p/B1xYz/";
        activity.getController().loadUrl(null, page);
        WebView webView = activity.getController().getCurrentWebView();
        // Robolectric's WebView loads nothing, so page finish is raised by hand through the client
        // the browser registered.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        // Probing starts by asking the WebView to load a javascript: URL, which Robolectric keeps
        // as the last loaded URL.
        assertEquals("javascript: probe_multi_videos();", shadowOf(webView).getLastLoadedUrl());

        // what js/instagram.js calls on this page: first with no video in it, then once one is there
        InstagramJsBridger bridge = (InstagramJsBridger) shadowOf(webView).getJavascriptInterface("is_handler");
        bridge.notFoundAnyVideo(page);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, button.getVisibility());
        String video = "http://localhost:8080/media/clip.mp4";
        // The report holds a title, the post path as vid, and a video object with an empty
        // thumbnail, the clip address and its mime type.
        String json = "{\"title\":\"Post\",\"vid\":\"/p/B1xYz/\",\"url\":\"" + video
                + "\",\"video\":{\"thumbnail\":\"\",\"url\":\"" + video + "\",\"mimetype\":\"video/mp4\"}}";
        // The button is checked only after both probeVideo, with the streaming flag false, and
        // download have been given the same report.
        bridge.probeVideo(page, json, false);
        bridge.download(page, json);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the one the button opened, and its download-now view starts the
        // download.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_download_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        List<DownloadUrlEntity> started = BrowserDownloadManager.getInstance().getEntities();
        // The last entity in the browser's download list is the one just started, and its
        // reference is the system download id used to look up the request.
        long id = started.get(started.size() - 1).getRefrence();
        assertEquals(Uri.parse(video), shadowOf(downloads.getRequest(id)).getUri());
        // Once the download starts, the button must be hidden again.
        assertEquals(View.GONE, button.getVisibility());
    }
}
