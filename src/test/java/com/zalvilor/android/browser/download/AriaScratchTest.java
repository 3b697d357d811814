package com.zalvilor.android.browser.download;

import android.app.Application;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import android.os.Looper;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AriaScratchTest {
    @Test
    public void aria() throws Exception {
        final java.net.ServerSocket ss = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> { try { while (true) { java.net.Socket so = ss.accept(); java.io.BufferedReader r = new java.io.BufferedReader(new java.io.InputStreamReader(so.getInputStream())); String l; while ((l = r.readLine()) != null && !l.isEmpty()) System.out.println("H " + l); byte[] b = new byte[100000]; OutputStream o = so.getOutputStream(); o.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n").getBytes()); o.write(b); o.close(); so.close(); } } catch (Exception e) { } });
        t.setDaemon(true); t.start();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.INTERNET, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowStatFs.registerStats(app.getFilesDir(), 10000, 10000, 10000);
        File f = new File(app.getFilesDir(), "a.txt");
        Aria.download(app);
        L lis = new L(); Aria.download(lis).register();
        long id = Aria.download(app).load("http://127.0.0.1:" + ss.getLocalPort() + "/a.txt").setFilePath(f.getPath()).create();
        System.out.println("ID " + id);
        for (int i = 0; i < 50; i++) { Shadows.shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
        List<AbsEntity> l = Aria.download(app).getTotalTaskList();
        for (AbsEntity e : l) System.out.println("E " + e.getKey() + " state " + e.getState() + " size " + e.getFileSize());
        System.out.println("F " + f.exists() + " " + f.length() + " " + java.util.Arrays.toString(app.getFilesDir().list()) + " " + java.util.Arrays.toString(new File(app.getFilesDir(),"Aria").list()) + " " + java.util.Arrays.toString(app.getFilesDir().getParentFile().list()));
        for (com.arialyy.aria.core.download.DownloadEntity e : Aria.download(app).getTaskList()) System.out.println("D " + e);
    }

    public static class L implements com.arialyy.aria.core.download.DownloadTaskListener {
        void p(String n, com.arialyy.aria.core.task.DownloadTask t) { System.out.println("CB " + n + " state=" + t.getState() + " path=" + t.getFilePath() + " exists=" + new File(t.getFilePath()).exists() + " progress=" + t.getCurrentProgress()); }
        public void onWait(com.arialyy.aria.core.task.DownloadTask t) { p("wait", t); }
        public void onPre(com.arialyy.aria.core.task.DownloadTask t) { p("pre", t); }
        public void onTaskPre(com.arialyy.aria.core.task.DownloadTask t) { p("taskpre", t); }
        public void onTaskResume(com.arialyy.aria.core.task.DownloadTask t) { p("resume", t); }
        public void onTaskStart(com.arialyy.aria.core.task.DownloadTask t) { p("start", t); }
        public void onTaskStop(com.arialyy.aria.core.task.DownloadTask t) { p("stop", t); }
        public void onTaskCancel(com.arialyy.aria.core.task.DownloadTask t) { p("cancel", t); }
        public void onTaskFail(com.arialyy.aria.core.task.DownloadTask t, Exception e) { p("fail " + e, t); }
        public void onTaskComplete(com.arialyy.aria.core.task.DownloadTask t) { p("complete", t); }
        public void onTaskRunning(com.arialyy.aria.core.task.DownloadTask t) { p("running", t); }
        public void onNoSupportBreakPoint(com.arialyy.aria.core.task.DownloadTask t) { p("nobp", t); }
    }
}
