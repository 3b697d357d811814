/*
 * Checks that the floating boost ball on the browser home is shown only when the module list
 * contains browser_boost_floating, and that clicking it opens the boost screen. ball stores a
 * comma-separated module list, reloads the configurations from it and builds a new activity, so
 * each call sees the list it wrote.
 */
package com.zalvilor.android.browser.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.app.Browser;
import com.zalvilor.android.browser.boost.ui.BoostActivity;
import com.zalvilor.android.browser.mudule.view.Configurations;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatingButtonLayoutTest {

    private static View ball(String modules) {
        SharedPreferencesUtils.putString("browser_modules", modules);
        // The configurations are re-read after the list is written and before the activity is
        // built, so the new activity lays out the ball from the new list.
        Configurations.getInstance().init(Browser.getInstance());
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        return activity.findViewById(R.id.home_floating);
    }

    @Test
    public void boostBallOpensBoostOnlyUnderItsModuleFlag() {
        assertEquals(View.GONE, ball("browser_tool_mark").getVisibility());

        View ball = ball("browser_tool_mark,browser_boost_floating");
        assertEquals(View.VISIBLE, ball.getVisibility());
        // The click goes to the inner image view, and the start is recorded on the activity that
        // holds the ball.
        ball.findViewById(R.id.iv_floating).performClick();
        assertEquals(BoostActivity.class.getName(),
                shadowOf((BrowserActivity) ball.getContext()).getNextStartedActivity().getComponent().getClassName());
    }
}
