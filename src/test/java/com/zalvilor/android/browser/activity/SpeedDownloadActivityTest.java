/*
 * Drives the speed-download screen under Robolectric. The screen is started with an intent
 * carrying package, label, size and icon URL, and it shows the label and its downloading panel. A
 * status broadcast, handled on the main looper, then swaps that panel for the install button.
 */
package com.zalvilor.android.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalvilor.android.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedDownloadActivityTest {

    @Test
    public void statusBroadcastMovesThePageFromDownloadingToFinished() {
        Intent intent = new Intent().putExtra("pkg", "com.example.game").putExtra("appName", "Game")
                .putExtra("size", "12MB").putExtra("iconUrl", "");
        SpeedDownloadActivity activity = Robolectric.buildActivity(SpeedDownloadActivity.class, intent).setup().get();
        assertEquals("Game", ((TextView) activity.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_downloading).getVisibility());

        // The receiver runs when the paused main looper is idled on the next line. Checking
        // visibility before that would still see the downloading panel. Status 5 is the value this
        // test expects to finish the download.
        activity.sendBroadcast(new Intent("com.zalvilor.android.browser.intent.action.speed.download.status")
                .putExtra("status", 5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_downloading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_install).getVisibility());
    }
}
