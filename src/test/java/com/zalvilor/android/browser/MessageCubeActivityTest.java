/*
 * Checks that MessageCubeActivity, started with EXTRA_URL, loads that URL in its WebView. A Back
 * key-down then starts BrowserActivity and finishes the message box.
 */
package com.zalvilor.android.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageCubeActivityTest {

    @Test
    public void messageBoxShowsItsPageAndBackOpensTheBrowser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCubeActivity.class)
                .putExtra(MessageCubeActivity.EXTRA_URL, "http://message.example/box");
        MessageCubeActivity box = Robolectric.buildActivity(MessageCubeActivity.class, intent).setup().get();
        assertEquals("http://message.example/box",
                shadowOf((WebView) box.findViewById(R.id.webview)).getLastLoadedUrl());
        // onKeyDown is called directly with a down event, with no matching up event.
        box.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(BrowserActivity.class.getName(),
                shadowOf(box).getNextStartedActivity().getComponent().getClassName());
        assertTrue(box.isFinishing());
    }
}
