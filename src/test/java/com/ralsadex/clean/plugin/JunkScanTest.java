/*
 * Runs the SDK's junk scan on Robolectric's external storage and checks the sizes reported per
 * category and in total, that cleaning deletes the found files and then locks scanning, and that
 * cancelling drops pending reports. Each test starts the SDK afresh through CleanSdkTestSupport,
 * writes zero-filled files of known length, and keeps the main looper running until a listener has
 * seen the finished state.
 */
package com.ralsadex.clean.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.ralsadex.clean.plugin.junk.JunkManager;
import com.ralsadex.clean.plugin.junk.scan.Scanner;
import com.ralsadex.clean.plugin.junk.scan.ad.AdRubbishScanner;
import com.ralsadex.clean.plugin.junk.scan.apk.ApkScanner;
import com.ralsadex.clean.plugin.task.TaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JunkScanTest {

    @Test
    public void scanReportsJunkBySizeAndCleanDeletesIt() throws Exception {
        Context context = CleanSdkTestSupport.start();
        File root = Environment.getExternalStorageDirectory();
        // 100 bytes directly under the storage root; the ad listener later reports exactly this
        // length.
        File ad = write(new File(root, "banner.ad"), 100);
        // 200 bytes inside Download; being in a sub-folder, it is reported as 210.
        File apk = write(new File(new File(root, "Download"), "old.apk"), 200);
        // sizes[0] is the finished total, sizes[1] the last ad update and sizes[2] the last apk
        // update; each listener overwrites its slot rather than adding to it.
        final long[] sizes = new long[3];
        Scanner.OnScanListener<JunkManager.JunkResult> total = finishedSize(sizes);
        Scanner.OnScanListener<AdRubbishScanner.AdRubbishResult> ads = new Scanner.OnScanListener<AdRubbishScanner.AdRubbishResult>() {
            @Override
            public void onScanUpdate(AdRubbishScanner.AdRubbishResult result) {
                sizes[1] = result.size;
            }
        };
        Scanner.OnScanListener<ApkScanner.ApkScanResult> apks = new Scanner.OnScanListener<ApkScanner.ApkScanResult>() {
            @Override
            public void onScanUpdate(ApkScanner.ApkScanResult result) {
                sizes[2] = result.size;
            }
        };

        assertTrue(CleanSdk.getInstance().startJunkScan(context, total, ads, apks));
        // Listeners fire as reports reach the main looper, which await keeps running; the total
        // turns nonzero only in the finished state.
        CleanSdkTestSupport.await(() -> sizes[0] > 0);
        // A file in a sub-folder counts its length plus 10.
        assertEquals(100, sizes[1]);
        assertEquals(210, sizes[2]);
        // 310 is the 100 ad bytes plus the 210 apk bytes.
        assertEquals(310, sizes[0]);

        // Reuses BoostCoolSaverTest's holder, whose value stays null until the clean reports.
        BoostCoolSaverTest.Result<JunkManager.CleanJunkResult> cleaned = new BoostCoolSaverTest.Result<>();
        CleanSdk.getInstance().cleanJunk(context, cleaned);
        CleanSdkTestSupport.await(() -> cleaned.value != null);
        assertFalse(ad.exists());
        assertFalse(apk.exists());
        // The cleaned size matches the scanned total of 310, not the 300 bytes actually on disk.
        assertEquals(310, cleaned.value.cleanedSize);
        // Scanning again is locked for 15 minutes after a clean.
        assertFalse(CleanSdk.getInstance().shouldScanJunk(context));
        // After the clean, both the check and a new start refuse; startJunkScan returns false
        // instead of scanning.
        assertFalse(CleanSdk.getInstance().startJunkScan(context, total, ads));
    }

    @Test
    public void cancelStopsTheScanReportingAndANewScanStartsAfresh() throws Exception {
        Context context = CleanSdkTestSupport.start();
        write(new File(Environment.getExternalStorageDirectory(), "banner.ad"), 100);
        // -1 means no finished report yet, so any delivered finished state would overwrite it.
        final long[] size = {-1};
        Scanner.OnScanListener<JunkManager.JunkResult> total = finishedSize(size);
        Scanner.OnScanListener<AdRubbishScanner.AdRubbishResult> ads = new Scanner.OnScanListener<AdRubbishScanner.AdRubbishResult>() {
            @Override
            public void onScanUpdate(AdRubbishScanner.AdRubbishResult result) {
            }
        };

        assertTrue(CleanSdk.getInstance().startJunkScan(context, total, ads));
        // The worker scans while its reports wait on the main thread; the cancel drops them.
        CountDownLatch scanned = new CountDownLatch(1);
        // The worker runs its posts in order, so this latch opens only after the scan work posted
        // earlier has run and queued its reports on the main looper.
        TaskManager.postToWorker(scanned::countDown);
        assertTrue(scanned.await(30, TimeUnit.SECONDS));
        CleanSdk.getInstance().cancelJunkScan();
        // Running the main looper after the cancel delivers whatever was queued; size staying -1
        // shows those reports were dropped.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, size[0]);

        // A cancelled scan does not block a new one, and the new scan reports the full 100 bytes.
        assertTrue(CleanSdk.getInstance().startJunkScan(context, total, ads));
        CleanSdkTestSupport.await(() -> size[0] == 100);
        // Leaves no scan running, since the SDK's state is static and outlives the test.
        CleanSdk.getInstance().cancelJunkScan();
    }

    /** Puts the total size of a finished scan into into[0]. */
    private static Scanner.OnScanListener<JunkManager.JunkResult> finishedSize(final long[] into) {
        return new Scanner.OnScanListener<JunkManager.JunkResult>() {
            @Override
            public void onScanUpdate(JunkManager.JunkResult result) {
                // Intermediate states are ignored; only a finished report sets the total.
                if (result.state == Scanner.Result.STATE_FINISHED) into[0] = result.size;
            }
        };
    }

    private static File write(File file, int size) throws Exception {
        // Creates Download for the apk file; the contents are zeros, so only the length matters.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }
}
