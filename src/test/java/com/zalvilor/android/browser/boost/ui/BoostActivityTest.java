/*
 * Runs the boost screen against a shadowed device with 4000 MB of memory, 1000 MB of it free, and
 * one installed app, Game, running as a process. The rate module is switched on. boost() builds
 * the activity, waits for the result fragment and then for the list to hold two rows. The tests
 * then read the progress prompt, the header from the list's first row and the rate card. A recent
 * boost_last_use time changes the header to the best-state message.
 */
package com.zalvilor.android.browser.boost.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralsadex.clean.plugin.CleanSdkTestSupport;
import com.ralsadex.clean.plugin.config.local.LocalConfig;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.boost.complete.head.HeadAnimView;
import com.zalvilor.android.browser.mudule.view.Configurations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BoostActivityTest {

    /** Opens the boost screen with one other app running and waits for the result list. */
    private BoostActivity boost() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Sizes are in bytes: 4000 MB total and 1000 MB available.
        memory.totalMem = 4000L * 1024 * 1024;
        memory.availMem = 1000L * 1024 * 1024;
        shadowOf(am).setMemoryInfo(memory);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Game";
        // The app is installed with a label and an icon so that the prompt can name it Game.
        shadowOf(app.getPackageManager()).installPackage(game);
        shadowOf(app.getPackageManager()).setApplicationIcon(game.packageName, new ColorDrawable(Color.RED));
        // The process name and package list tie this running process, pid 4242, to the installed
        // app.
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 4242, new String[]{"com.example.game"})));
        // Adding browser_boost_rate to the module list is what the rate-card assertion depends on.
        Configurations.getInstance().getModules().add("browser_boost_rate");

        BoostActivity activity = Robolectric.buildActivity(BoostActivity.class).setup().get();
        // Polls until the result fragment is attached to its container.
        CleanSdkTestSupport.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.boost_result_container) != null);
        RecyclerView list = activity.findViewById(R.id.recycleView);
        // The header shrinks to a bar, which brings the rate card into view.
        CleanSdkTestSupport.await(() -> list.getChildCount() == 2);
        return activity;
    }

    private static HeadAnimView header(BoostActivity activity) {
        // The header is the list's first child once the list has settled at two children.
        return (HeadAnimView) ((RecyclerView) activity.findViewById(R.id.recycleView)).getChildAt(0);
    }

    @Test
    public void rocketFliesTheRunningAppAndResultShowsReleasedMemoryAndRateCard() throws Exception {
        BoostActivity activity = boost();

        assertEquals("Stopping 1/1: Game", ((TextView) activity.findViewById(R.id.progress_prompt)).getText().toString());
        // The released amount and percentage vary by run, so patterns are matched: a decimal
        // number of MB, and 1 to 5 percent.
        assertTrue(header(activity).descriptionView.getText().toString().matches("Memory released: [0-9.]+MB"));
        assertTrue(header(activity).titleView.getText().toString().matches("Phone sped up by [1-5]%"));
        assertEquals("Enjoying the faster browser? Rate us on Google Play",
                ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void boostWithin80SecondsShowsTheBestState() throws Exception {
        // Setting boost_last_use to now puts this boost within 80 seconds of the last one.
        LocalConfig.setLong(RuntimeEnvironment.getApplication(), "boost_last_use", System.currentTimeMillis());
        BoostActivity activity = boost();

        assertEquals("Your phone is already in its best state", header(activity).titleView.getText().toString());
    }
}
