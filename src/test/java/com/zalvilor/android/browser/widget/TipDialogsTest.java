/*
 * Robolectric tests of the tip dialogs shown over BrowserActivity. They cover the speed and safety
 * tip, whose first button turns ad blocking on and whose not-now button leads on to the
 * NeedAbblockTipDialog. They also check that EggDialog closes itself after a while. JUnit makes a
 * new instance for each test, so each test gets a fresh activity and a laters count starting at 0.
 */
package com.zalvilor.android.browser.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.SafeUtils;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TipDialogsTest {

    /**
     * Built in the field initializer, so a new activity comes with each test's instance.
     */
    private final Activity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
    /**
     * Counts calls to the OnLaterListener set by showSpeedSafeTip.
     */
    private int laters;

    private SpeedSafeTipDialog showSpeedSafeTip() {
        SpeedSafeTipDialog tip = new SpeedSafeTipDialog(activity, R.style.CommentDialog);
        tip.setOnLaterListener(new SpeedSafeTipDialog.OnLaterListener() {
            @Override
            public void onLater() {
                laters++;
            }
        });
        tip.show();
        return tip;
    }

    @Test
    public void adBlockTipTurnsAdBlockingOn() {
        showSpeedSafeTip().findViewById(R.id.btn_open_filter_ad).performClick();
        // Runs the work the click posted before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BrowserSettings.getInstance().getPreferences().getBoolean("ad_block_enabled", false));
        // Besides turning ad blocking on, the tip records that it has been shown.
        assertTrue(SharedPreferencesUtils.getBoolean(SafeUtils.KEY_SAFE_TIP_SHOWN, false));
    }

    @Test
    public void notNowLeavesAdBlockingOffAndShowsTheLaterTip() {
        SpeedSafeTipDialog tip = showSpeedSafeTip();
        tip.findViewById(R.id.btn_no_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cast fails if the latest dialog is anything but the later tip.
        NeedAbblockTipDialog later = (NeedAbblockTipDialog) ShadowDialog.getLatestDialog();
        assertTrue(later.isShowing());
        later.findViewById(R.id.btn_adblock_later).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(later.isShowing());
        // Two calls across the two clicks, so both the not-now button and the later tip's button
        // report to the listener.
        assertEquals(2, laters);
        assertFalse(BrowserSettings.getInstance().getPreferences().getBoolean("ad_block_enabled", false));
    }

    @Test
    public void eggPlaysAndClosesWhenTheBombHasBurst() {
        EggDialog egg = new EggDialog(activity, false);
        egg.show();
        // Not cancelable, so back or a touch outside cannot close it.
        assertFalse(shadowOf(egg).isCancelable());
        // Moves the main looper's clock 12 s ahead, so the dialog's delayed steps run and it must
        // have closed itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertFalse(egg.isShowing());
    }
}
