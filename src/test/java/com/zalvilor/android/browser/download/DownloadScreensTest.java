/*
 * Runs the Aria download engine against a raw-socket HTTP server on the loopback address and
 * checks the screens that show its tasks: the download manager list, its edit mode, the
 * files-by-category view and the progress notification. Each accepted connection is served on its
 * own thread. The shared gate latch holds any /slow/ download after its first 8 KB, so a test can
 * see and act on a running task, and tearDown opens it so no server thread stays blocked. Tests
 * add tasks with addTask and then poll with await, which idles the main looper so the engine's
 * main-thread callbacks and list updates run.
 */
package com.zalvilor.android.browser.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.download.fileview.FileViewDownloadedActivity;
import com.zalvilor.android.browser.download.fileview.FilesView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** The download engine's tasks in the download manager, its files by category and its notification. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {
    /**
     * The body length of every full response: 200000 bytes, about 195 KB.
     */
    private static final int SIZE = 200000;
    /**
     * Static because the static serve method reads it on server threads; setUp creates a closed
     * one for each test.
     */
    private static CountDownLatch gate;
    private ServerSocket server;
    private Application app;
    private File dir;
    /**
     * Kept so tearDown can destroy whatever activity a test opened.
     */
    private ActivityController<DownloadActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dir = app.getExternalFilesDir("dl");
        // Registers StatFs figures for the download folder so space queries on it return values.
        ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
        gate = new CountDownLatch(1);
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // Each connection gets its own thread, so a /slow/ response waiting at the
                        // gate does not stop other requests, such as a resumed range request, from
                        // being served.
                        final Socket socket = server.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    }
                } catch (Exception closed) {
                    // server stopped
                }
            }
        });
        // A daemon thread does not keep the JVM alive; the loop itself ends when tearDown closes
        // the server socket and accept throws.
        accept.setDaemon(true);
        accept.start();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        // Opening the gate lets server threads still inside /slow/ responses finish instead of
        // waiting out their timeout.
        gate.countDown();
        Aria.download(app).removeAllTask(true);
        server.close();
    }

    /** Serves SIZE bytes for any path, with byte ranges; paths under /slow/ stop after 8 KB until the gate opens. */
    private static void serve(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // The request line reads "METHOD path version", so the second space-separated field is
            // the path.
            String path = in.readLine().split(" ")[1];
            int from = -1;
            // Header lines are read up to the blank line that ends them; only a Range header is
            // used.
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.startsWith("Range: bytes=")) {
                    // "Range: bytes=" is 13 characters long, so the start offset lies between it
                    // and the dash: bytes=8192- gives from = 8192.
                    from = Integer.parseInt(line.substring(13, line.indexOf('-')));
                }
            }
            // With from = 8192 the length is 191808; with no Range header from stays -1 and all
            // 200000 bytes are sent.
            int length = SIZE - Math.max(from, 0);
            OutputStream out = socket.getOutputStream();
            // No Range gives 200; a Range gives 206 with a Content-Range such as bytes
            // 8192-199999/200000. Connection: close makes each request use its own socket.
            out.write(((from < 0 ? "HTTP/1.1 200 OK" : "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes "
                    + from + "-" + (SIZE - 1) + "/" + SIZE) + "\r\nAccept-Ranges: bytes\r\nContent-Length: " + length
                    + "\r\nConnection: close\r\n\r\n").getBytes());
            for (int sent = 0; sent < length; sent += 8192) {
                // The body is zero bytes in chunks of 8192; only its length is checked.
                out.write(new byte[Math.min(8192, length - sent)]);
                if (path.startsWith("/slow/")) {
                    // Once the gate is open, await returns at once; before that, a /slow/ body
                    // waits after each chunk for up to 20 seconds.
                    gate.await(20, TimeUnit.SECONDS);
                }
            }
            socket.close();
        } catch (Exception e) {
            // the client went away
        }
    }

    private long addTask(String path) {
        // The file is named after the URL's last segment inside dir, so /slow/movie.mp4 is saved
        // as dir/movie.mp4.
        return Aria.download(app).load("http://127.0.0.1:" + server.getLocalPort() + path)
                .setFilePath(new File(dir, path.substring(path.lastIndexOf('/') + 1)).getPath()).create();
    }

    private int state(long id) {
        return Aria.download(app).getDownloadEntity(id).getState();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // At most 3000 rounds of 20 ms, about a minute, before the test fails.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    private DownloadActivity open() {
        controller = Robolectric.buildActivity(DownloadActivity.class).setup();
        return controller.get();
    }

    /** The row of the download manager list that shows the given title. */
    private static View row(DownloadActivity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.rv_download);
        // A RecyclerView creates its child rows only once it is measured and laid out; without
        // these two calls getChildCount would be 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.item_title);
            if (text != null && title.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private View notificationView(NotificationManager manager) {
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Inflates the notification's RemoteViews into a real view so its text fields can be read.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void taskShowsDownloadingPausesAndResumesOnTapThenShowsDownloaded() throws Exception {
        final DownloadActivity activity = open();
        final long id = addTask("/slow/movie.mp4");
        // Waits for both the task's state and its row, since the list updates after the engine
        // does.
        await(() -> state(id) == 4 && row(activity, "movie.mp4") != null);
        assertTrue(row(activity, "movie.mp4").findViewById(R.id.item_progress) != null);

        // A tap on the running task's row pauses it, and its speed field then shows the pause
        // text.
        row(activity, "movie.mp4").performClick();
        await(() -> state(id) == 2);
        assertEquals(activity.getString(R.string.download_pause), text(row(activity, "movie.mp4"), R.id.item_speed));

        // The gate opens before the resume, so the resumed range request streams to the end
        // without waiting.
        gate.countDown();
        row(activity, "movie.mp4").performClick();
        await(() -> state(id) == 1);
        // A finished row shows a size field, and the file then holds all SIZE bytes.
        await(() -> row(activity, "movie.mp4") != null && row(activity, "movie.mp4").findViewById(R.id.item_size) != null);
        assertEquals(SIZE, new File(dir, "movie.mp4").length());
    }

    @Test
    public void editModeDeletesTheSelectedTaskWithItsFile() throws Exception {
        final long id = addTask("/song.mp3");
        // The task finishes before the activity opens, so its row is there from the start.
        await(() -> state(id) == 1);
        final DownloadActivity activity = open();
        // In edit mode a tap selects the row instead of acting on the task.
        activity.editButton.performClick();
        row(activity, "song.mp3").performClick();
        assertEquals(1, activity.selectedEntities.size());

        activity.findViewById(R.id.tv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Deleting removes both the file on disk and the row in the list; the test waits until
        // both are gone.
        await(() -> !new File(dir, "song.mp3").exists() && row(activity, "song.mp3") == null);
        assertTrue(Aria.download(app).getTotalTaskList() == null || Aria.download(app).getTotalTaskList().isEmpty());
    }

    @Test
    public void filesViewListsFinishedFilesByCategory() throws Exception {
        final long picture = addTask("/photo.jpg");
        final long document = addTask("/report.pdf");
        await(() -> state(picture) == 1 && state(document) == 1);
        DownloadActivity activity = open();
        RecyclerView grid = new FilesView(activity).findViewById(R.id.rv_files);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // There are seven category cells: the photo counts in the first, the PDF in the fourth,
        // and the second stays empty.
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals("1item", ((TextView) grid.getChildAt(0).findViewById(R.id.files_item_num)).getText().toString());
        assertEquals("1item", ((TextView) grid.getChildAt(3).findViewById(R.id.files_item_num)).getText().toString());
        assertEquals("0item", ((TextView) grid.getChildAt(1).findViewById(R.id.files_item_num)).getText().toString());

        // Tapping the first cell starts the file list of that category, built here from the
        // started intent.
        grid.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        FileViewDownloadedActivity pictures = Robolectric.buildActivity(FileViewDownloadedActivity.class, started).setup().get();
        RecyclerView list = pictures.findViewById(R.id.rv);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("photo.jpg", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
    }

    @Test
    public void notificationShowsProgressAndItsButtonPausesItsOwnTask() throws Exception {
        open();
        final long id = addTask("/slow/big.apk");
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 8KB is the first 8192-byte chunk, sent before the gate holds; 200000 / 1024 is about
        // 195.3, shown as 195KB.
        await(() -> manager.getActiveNotifications().length == 1
                && text(notificationView(manager), R.id.tv_percent).equals("8KB/195KB"));
        assertEquals("big.apk", text(notificationView(manager), R.id.tv_title));

        // A click broadcast whose key names another task leaves this one in state 4; only its own
        // key, taken from its entity, changes its state.
        app.sendBroadcast(new Intent("click").putExtra("key", "another task"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, state(id));
        app.sendBroadcast(new Intent("click").putExtra("key", Aria.download(app).getDownloadEntity(id).getKey()));
        await(() -> state(id) == 2);
    }
}
