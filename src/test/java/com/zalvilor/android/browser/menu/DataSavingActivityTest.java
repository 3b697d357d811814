/*
 * Checks the data saving screen against values stored in shared preferences. With saving on and a
 * stored count of 75, it shows per-feature amounts and the "on" label. With saving off, the
 * amounts read 0KB until the refresh button turns saving back on and relabels the switch.
 */
package com.zalvilor.android.browser.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DataSavingActivityTest {

    private static String text(DataSavingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void savedCountShowsItsBreakdownAndTheSwitchTurnsSavingOn() {
        SharedPreferencesUtils.putBoolean("data_save_open", true);
        SharedPreferencesUtils.putInt("data_save_count", 75);
        DataSavingActivity activity = Robolectric.buildActivity(DataSavingActivity.class).setup().get();
        // Idling two seconds of looper time lets work posted with a delay finish before the
        // amounts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A stored count of 75 shows 15KB here and 20KB for smart transcoding.
        assertEquals("15KB", text(activity, R.id.website_proxy));
        assertEquals("20KB", text(activity, R.id.smart_transcoding));
        assertEquals(activity.getString(R.string.data_saving_switch_on), text(activity, R.id.data_saving_switch));

        SharedPreferencesUtils.putBoolean("data_save_open", false);
        DataSavingActivity off = Robolectric.buildActivity(DataSavingActivity.class).setup().get();
        assertEquals("0KB", text(off, R.id.website_proxy));
        // The click writes data_save_open back to true and updates the label on this same
        // activity.
        off.findViewById(R.id.tv_refresh).performClick();
        assertTrue(SharedPreferencesUtils.getBoolean("data_save_open", false));
        assertEquals(off.getString(R.string.data_saving_switch_on), text(off, R.id.data_saving_switch));
    }
}
