/*
 * Checks small utilities: the channel read from the manifest, file size formatting, the icon
 * chosen for a file path, platform boolean flags and the permission helper. The permission test
 * asks with one request code and answers denied by hand through the returned request object. It
 * then grants the permission on the activity and asks again, expecting the granted function to run
 * with no new answer. One builder is shared by every function, so its final text records each call
 * in order.
 */
package com.zalvilor.android.browser.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.zalvilor.android.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void channelComesFromTheManifestAndSizesAreHumanReadable() {
        assertEquals("default", ChannelUtil.getChannel());
        // 1536 bytes is 1.5 KB, shown with two decimals as "1.50KB" by default; with false it
        // becomes the whole number "2KB", so 1.5 is rounded up.
        assertEquals("1.50KB", FileUtils.formatFileSize(1536));
        assertEquals("2KB", FileUtils.formatFileSize(1536, false));
        assertEquals("512B", FileUtils.formatFileSize(512));
        // The extension is upper case here, so the icon lookup must ignore case.
        assertEquals(R.drawable.ic_pic, FileOpenUtils.getFileIconRes("/sdcard/Download/a.JPG"));
        assertTrue(PlfUtils.getBoolean(RuntimeEnvironment.getApplication(), "def_browser_show_exit_dialog"));
        // An unknown flag name must read as false rather than throw.
        assertFalse(PlfUtils.getBoolean(RuntimeEnvironment.getApplication(), "no_such_flag"));
    }

    @Test
    public void permissionAnswerRunsTheMatchingFunction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder ran = new StringBuilder();
        PermissionUtil.PermissionRequestObject request = PermissionUtil.with(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onAllGranted(new PermissionUtil.Func() {
                    @Override
                    protected void call() {
                        ran.append("granted");
                    }
                }).onAnyDenied(new PermissionUtil.Func() {
                    @Override
                    protected void call() {
                        ran.append("denied");
                    }
                }).ask(0x65);
        // Robolectric records the permission request, and its code must be the one given to ask.
        assertEquals(0x65, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The result is handed to the request object as an activity would forward it; a denied
        // answer must run only the denied function.
        request.onRequestPermissionsResult(0x65, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied", ran.toString());
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission already granted, ask must run onAllGranted directly, so the builder
        // gains ",granted" without any result being delivered.
        PermissionUtil.with(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).onAllGranted(new PermissionUtil.Func() {
            @Override
            protected void call() {
                ran.append(",granted");
            }
        }).ask(0x65);
        assertEquals("denied,granted", ran.toString());
    }
}
