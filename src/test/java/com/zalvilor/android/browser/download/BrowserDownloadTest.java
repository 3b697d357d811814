/*
 * Checks what the browser does once its WebView reports a download, by calling the tab's
 * DownloadListener directly and reading the dialogs and the shadowed system DownloadManager that
 * follow. Ordinary files go through a save dialog and a mobile-data confirmation into a
 * DownloadManager request. Images are fetched over the browser's own connection from a local HTTP
 * server. Download descriptors are read from a file that a faked DownloadManager query reports as
 * finished. setUp must keep its order: storage and network state first, then the activity, whose
 * loaded page yields the WebView and its listener.
 */
package com.zalvilor.android.browser.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.BrowserFilePickerActivity;
import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.bean.DownloadUrlEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Downloads a page starts: through the browser tab's download listener, as the WebView calls it. */
@RunWith(RobolectricTestRunner.class)
public class BrowserDownloadTest {
    private Application app;
    private WebView webView;
    private DownloadListener listener;
    /**
     * Robolectric's shadow of the system DownloadManager; tests read the enqueued requests and the
     * completed downloads from it.
     */
    private ShadowDownloadManager downloads;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Downloads are written to external storage, so the app gets write permission and the
        // storage reads as mounted before the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The only active network is a connected mobile one, not Wi-Fi, which is why every
        // DownloadManager download in these tests needs one extra positive click.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                        true, NetworkInfo.State.CONNECTED));
        // The manager outlives each test's application: its downloads observer is registered anew.
        ReflectionHelpers.setField(BrowserDownloadManager.getInstance(), "changeObserver", null);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Loading a page gives the controller a current tab whose WebView carries the browser's
        // download listener.
        activity.getController().loadUrl(null, "http://files.example/index.html");
        webView = activity.getController().getCurrentWebView();
        listener = shadowOf(webView).getDownloadListener();
        downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private static String text(int id) {
        // Reads from whichever dialog was shown last, so a test has to read a field before the
        // next dialog opens.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void click(int id) {
        // Idling first lets a dialog that was posted to the main looper appear; idling after lets
        // the click's own posted work, such as the next dialog, run.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The DownloadManager id of the latest download the browser enqueued. */
    private static long lastId() {
        List<DownloadUrlEntity> entities = BrowserDownloadManager.getInstance().getEntities();
        return entities.get(entities.size() - 1).getRefrence();
    }

    private String destination() {
        // The destination of the request enqueued last, as a file path.
        return shadowOf(downloads.getRequest(lastId())).getDestination().getPath();
    }

    @Test
    public void fileAsksWhereToSaveThenGoesToDownloadManagerAndTheSameNameGetsANewName() throws Exception {
        String url = "http://files.example/report.pdf";
        // The dialog proposes the URL's last path segment as the name, here report.pdf.
        listener.onDownloadStart(url, "agent", null, "application/pdf", 1000);
        assertEquals("report.pdf", text(R.id.tv_file_name));
        // The folder the dialog proposes; the file is expected directly inside it.
        String folder = text(R.id.tv_file_path);
        click(R.id.tv_download_now);
        click(R.id.browser_dialog_positive); // not on Wi-Fi: allow mobile data
        assertEquals(1, downloads.getRequestCount());
        assertEquals(Uri.parse(url), shadowOf(downloads.getRequest(lastId())).getUri());
        assertEquals(new File(folder, "report.pdf").getPath(), destination());

        // With report.pdf already on disk, the same download now meets a name clash, and an extra
        // dialog appears before the mobile-data one.
        new File(folder, "report.pdf").createNewFile();
        listener.onDownloadStart(url, "agent", null, "application/pdf", 1000);
        click(R.id.tv_download_now);
        click(R.id.browser_dialog_negative); // "New file" instead of replacing
        click(R.id.browser_dialog_positive);
        // The new name keeps the extension and puts (1) before it, so report.pdf becomes
        // report(1).pdf.
        assertEquals(new File(folder, "report(1).pdf").getPath(), destination());
    }

    @Test
    public void anotherFolderChosenInTheFilePickerReceivesTheDownload() {
        listener.onDownloadStart("http://files.example/notes.txt", "agent", null, "text/plain", 10);
        // Tapping the path starts the folder picker as a separate activity; the save dialog is
        // still the latest dialog, so its text can still be read.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_file_path).performClick();
        File folder = new File(text(R.id.tv_file_path));
        // The subfolder has to exist before the picker is built so that its list includes it.
        new File(folder, "texts").mkdirs();
        Intent intent = shadowOf(app).getNextStartedActivity();
        BrowserFilePickerActivity picker = Robolectric.buildActivity(BrowserFilePickerActivity.class, intent).setup().get();
        ListView folders = picker.findViewById(R.id.lv_dirs);
        // The adapter holds folder names as strings, so getPosition finds the row of "texts".
        folders.performItemClick(null, ((ArrayAdapter) folders.getAdapter()).getPosition("texts"), 0);
        picker.findViewById(R.id.tv_select).performClick();
        // After Select, the save dialog shows the new folder without being reopened.
        assertEquals(new File(folder, "texts").getPath(), text(R.id.tv_file_path));

        click(R.id.tv_download_now);
        click(R.id.browser_dialog_positive);
        assertEquals(new File(folder, "texts/notes.txt").getPath(), destination());
    }

    /**
     * 15 bytes; the descriptor test below declares the same size.
     */
    private static final byte[] IMAGE = "PNG image bytes".getBytes();

    /** A local server for /cat.png; as many servers do, it gzips the body when the request allows it. */
    private static HttpServer startImageServer() throws Exception {
        // The body is compressed once, up front; closing the GZIPOutputStream in
        // try-with-resources writes its trailer, without which the gzipped bytes would be
        // incomplete.
        ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(gzipped)) {
            gzip.write(IMAGE);
        }
        // Port 0 lets the system choose a free port, which the tests read back with
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cat.png", exchange -> {
            String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
            byte[] body = IMAGE;
            // Only requests that accept gzip get the compressed body; the tests compare the saved
            // file with the plain bytes, so the download must end up holding IMAGE whichever body
            // it receives.
            if (accepted != null && accepted.contains("gzip")) {
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
                body = gzipped.toByteArray();
            }
            // The declared length is the exact byte count of whichever body was chosen.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Waits for the image download to be registered as completed, then stops its server. */
    private void awaitCompletedDownload(HttpServer server) throws InterruptedException {
        // Polls every 20 ms for at most 500 rounds, about 10 seconds; it does not fail on timeout,
        // so the assertions that follow report a download that never finished.
        for (int i = 0; i < 500 && downloads.getCompletedDownloadsCount() == 0; i++) {
            Thread.sleep(20);
        }
        server.stop(0);
    }

    @Test
    public void imageDownloadsThroughItsOwnConnectionIntoTheDownloadFolder() throws Exception {
        HttpServer server = startImageServer();
        listener.onDownloadStart("http://127.0.0.1:" + server.getAddress().getPort() + "/cat.png", "agent", null,
                "image/png", IMAGE.length);
        // Unlike other files, an image gets no save dialog: a single positive click starts it.
        click(R.id.browser_dialog_positive);
        File file = new File(BrowserSettings.getInstance().getDownloadPath(), "cat.png");
        awaitCompletedDownload(server);
        // No request was enqueued, yet one completed download is counted: the file came over the
        // browser's own connection and was then registered with the DownloadManager as complete.
        assertEquals(0, downloads.getRequestCount());
        assertEquals(1, downloads.getCompletedDownloadsCount());
        assertArrayEquals(IMAGE, Files.readAllBytes(file.toPath()));
    }

    /** The system's downloads: the descriptor just downloaded has finished. */
    @Implements(DownloadManager.class)
    public static class FinishedDescriptor extends ShadowDownloadManager {
        /**
         * Static because Robolectric creates the shadow instance itself; downloadDescriptor sets
         * it before each download starts.
         */
        static String path;

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            // Every query, whatever its filter, gets one row reporting a successful descriptor
            // download stored at path.
            MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_MEDIA_TYPE, DownloadManager.COLUMN_LOCAL_FILENAME});
            cursor.addRow(new Object[]{DownloadManager.STATUS_SUCCESSFUL, "application/vnd.oma.dd+xml", path});
            return cursor;
        }
    }

    /** The page starts the download of a descriptor with these fields, and its download finishes. */
    private void downloadDescriptor(String fields) throws Exception {
        // The descriptor is written to the cache directory as XML in the descriptor namespace,
        // with the given fields inside its media element.
        File dd = new File(app.getCacheDir(), "object.dd");
        FileOutputStream out = new FileOutputStream(dd);
        out.write(("<media xmlns=\"http://www.openmobilealliance.org/xmlns/dd\">" + fields + "</media>").getBytes());
        out.close();
        FinishedDescriptor.path = dd.getPath();
        listener.onDownloadStart("http://files.example/object.dd", "agent", null, "application/vnd.oma.dd+xml", 300);
        click(R.id.browser_dialog_positive);
        // A change announced on the download's content Uri runs the manager's downloads observer,
        // which setUp reset; its query then meets FinishedDescriptor and finds the descriptor
        // finished.
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + lastId()), null);
        // Runs the work the observer posted, including the descriptor dialog read below.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(shadows = FinishedDescriptor.class)
    public void ddDescriptorShowsItsFieldsAndItsConfirmFollowsNextUrl() throws Exception {
        downloadDescriptor("<objectURI>http://files.example/song.mp3</objectURI><name>song.mp3</name><size>4000</size>"
                + "<type>audio/mpeg</type><vendor>Example Music</vendor><description>A song</description>"
                + "<nextURL>http://files.example/thanks.html</nextURL>");
        // Name, vendor and size in the dialog come straight from the descriptor's fields.
        assertEquals("song.mp3", text(R.id.tv_file_name));
        assertEquals("Example Music", text(R.id.tv_vendor));
        assertEquals("4000", text(R.id.tv_size));

        // The first confirm shows the nextURL in a second dialog; confirming that one loads it in
        // the tab's WebView.
        click(R.id.tv_confirm);
        assertEquals("http://files.example/thanks.html", text(R.id.tv_next_url));
        click(R.id.tv_confirm);
        assertEquals("http://files.example/thanks.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    @Config(shadows = FinishedDescriptor.class)
    public void ddDescriptorOfAnImageDownloadsItsObject() throws Exception {
        HttpServer server = startImageServer();
        downloadDescriptor("<objectURI>http://127.0.0.1:" + server.getAddress().getPort() + "/cat.png</objectURI>"
                + "<name>cat.png</name><size>15</size><type>image/png</type>");
        // Confirming fetches the objectURI; for an image this takes the same own-connection path
        // as a directly started image, ending as cat.png in the browser's download folder.
        click(R.id.tv_confirm);
        awaitCompletedDownload(server);
        File file = new File(BrowserSettings.getInstance().getDownloadPath(), "cat.png");
        assertArrayEquals(IMAGE, Files.readAllBytes(file.toPath()));
    }
}
