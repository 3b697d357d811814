/*
 * Checks the clipboard tip. With CBWatcherService running, a copy made while the app's process is
 * in the background sets the clipboard_changed flag, and the next BrowserActivity shows a tip as a
 * window overlay. Tapping its content loads the copied URL and clears both flag and tip. Back
 * closes the tip without loading anything, and a copy made in the foreground leaves the flag
 * unset. copyWhile sets the process importance before copying, and tip finds the overlay by its
 * ViewContainer type.
 */
package com.zalvilor.android.browser.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.app.Browser;
import com.zalvilor.android.browser.service.CBWatcherService;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ClipboardTipTest {

    private final Context app = Browser.applicationContext;

    /** The app's process is in the given importance while text is copied. */
    private void copyWhile(int importance, String text) {
        // A single process entry, matched by the app's package name, carries the importance the
        // watcher sees.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("copied", text));
        // The clipboard change reaches the service through the main looper, so it is idled before
        // the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<View> overlays(BrowserActivity activity) {
        // Robolectric's shadow of the activity's window manager lists the views added as overlays,
        // and the tip is looked for among them.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private static View tip(BrowserActivity activity) {
        for (View view : overlays(activity)) {
            // The first overlay of type ViewContainer is taken as the tip; null means no tip is
            // showing.
            if (view instanceof ViewContainer) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void textCopiedInTheBackgroundIsOfferedAndATapOpensIt() {
        Robolectric.setupService(CBWatcherService.class);
        // IMPORTANCE_CACHED puts the app in the background while the URL is copied.
        copyWhile(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, "http://copied.example/");
        assertTrue(SharedPreferencesUtils.getBoolean("clipboard_changed", false));

        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // The tip is already attached when setup() returns, so the tap needs no looper idling
        // first.
        tip(activity).findViewById(R.id.pop_view_content_view).performClick();
        WebView page = activity.getController().getCurrentWebView();
        assertEquals("http://copied.example/", shadowOf(page).getLastLoadedUrl());
        assertNull(tip(activity));
        assertFalse(SharedPreferencesUtils.getBoolean("clipboard_changed", false));
    }

    @Test
    public void backClosesTheTipWithoutOpening() {
        Robolectric.setupService(CBWatcherService.class);
        copyWhile(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, "http://copied.example/");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // A back key release sent to the tip dismisses it. No page is opened, so the current web
        // view stays null.
        tip(activity).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(tip(activity));
        assertNull(activity.getController().getCurrentWebView());
    }

    @Test
    public void copyingInsideTheAppIsNotOffered() {
        Robolectric.setupService(CBWatcherService.class);
        // IMPORTANCE_FOREGROUND makes this copy count as made inside the app.
        copyWhile(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, "inside");
        assertFalse(SharedPreferencesUtils.getBoolean("clipboard_changed", false));
    }
}
