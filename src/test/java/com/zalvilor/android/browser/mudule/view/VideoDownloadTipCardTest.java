/*
 * Checks the download tip on the browser's home screen. Tapping it loads a fixed example post in
 * the current tab. Closing it removes the tip, clears its flag and keeps it out of a newly built
 * browser.
 */
package com.zalvilor.android.browser.mudule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTipCardTest {

    @Test
    public void homeTipOpensExampleLinkAndStaysClosedOnceClosed() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        activity.findViewById(R.id.layout_tip).performClick();
        assertEquals("https://www.instagram.com/exampleuser/p/ExamplePost/",
                shadowOf(activity.getController().getCurrentWebView()).getLastLoadedUrl());

        activity.findViewById(R.id.img_btn_close).performClick();
        // findViewById returns null, so the tip has been taken out of the layout rather than
        // hidden.
        assertNull(activity.findViewById(R.id.layout_tip));
        assertFalse(Configurations.getInstance().readFlag("browser_open_video_download_tip"));
        // A second activity built after the flag was saved does not add the tip.
        assertNull(Robolectric.buildActivity(BrowserActivity.class).setup().get().findViewById(R.id.layout_tip));
    }
}
