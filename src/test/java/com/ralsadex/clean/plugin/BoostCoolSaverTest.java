/*
 * Runs the clean SDK's boost, CPU cool and battery saver features, each from a fresh
 * CleanSdkTestSupport.start(). Each run passes a Result that keeps the onFinished value, and waits
 * for that value with CleanSdkTestSupport.await. Each test checks that the reported numbers fall
 * in their ranges and that starting the same feature again right away is refused with false.
 */
package com.ralsadex.clean.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.ralsadex.clean.plugin.batterysaver.BatterySaver;
import com.ralsadex.clean.plugin.boost.BoostMaster;
import com.ralsadex.clean.plugin.callback.OnCompletedListener;
import com.ralsadex.clean.plugin.config.local.LocalConfig;
import com.ralsadex.clean.plugin.cupcool.CpuCoolMaster;
import com.ralsadex.clean.plugin.task.TaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoostCoolSaverTest {

    /**
     * onStarted is ignored, and only the finished value is kept for the assertions.
     */
    static class Result<T> implements OnCompletedListener<T> {
        T value;

        @Override
        public void onStarted() {
        }

        @Override
        public void onFinished(T t) {
            value = t;
        }
    }

    @Test
    public void boostReportsReleasedMemoryAndLocksFor80Seconds() throws Exception {
        Context context = CleanSdkTestSupport.start();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // This shows 4000 MiB total memory, of which 1000 MiB is available.
        info.totalMem = 4000L * 1024 * 1024;
        info.availMem = 1000L * 1024 * 1024;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        BoostMaster boost = CleanSdk.getInstance().getBoostMaster();
        Result<BoostMaster.BoostResult> result = new Result<>();

        assertTrue(boost.startBoost(context, result));
        CleanSdkTestSupport.await(() -> result.value != null);
        // Nothing is really freed here, so the SDK reports 1 to 5 percent of the total.
        int percent = result.value.cleanResult.freedPercent;
        assertTrue(percent >= 1 && percent <= 5);
        // For example, a percent of 3 gives 3 × 4000 MiB / 100 = 120 MiB, checked within 1 MiB.
        assertEquals(percent * 4000L * 1024 * 1024 / 100, result.value.cleanResult.freedSize, 1024 * 1024);
        assertTrue(result.value.summary2.startsWith("Memory released"));
        // Right after a boost the feature is not due, and a new start is refused.
        assertFalse(boost.isBoostDue(context));
        assertFalse(boost.startBoost(context, new Result<>()));
        // A last use 81 s ago is just past the 80 s lock, so a boost is due again.
        LocalConfig.setLong(context, "boost_last_use", System.currentTimeMillis() - 81000);
        assertTrue(boost.isBoostDue(context));
    }

    @Test
    public void coolReportsTheDropAndLocksFor80Seconds() throws Exception {
        Context context = CleanSdkTestSupport.start();
        CpuCoolMaster cool = CleanSdk.getInstance().getCpuCoolMaster();
        // The temperature is read before cooling, so the result's before value can be compared
        // with it.
        int before = cool.getTemperature(context);
        Result<CpuCoolMaster.CpuCoolResult> result = new Result<>();
        // Holds the worker, so a second quick call comes before the first has run.
        CountDownLatch hold = new CountDownLatch(1);
        TaskManager.postToWorker(() -> {
            try {
                hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });

        // The first call is accepted even though its work is still queued behind the held worker.
        assertTrue(cool.startCool(context, result));
        // The second call is refused while the first has not yet run.
        assertFalse(cool.startCool(context, new Result<>()));
        hold.countDown();
        CleanSdkTestSupport.await(() -> result.value != null);
        assertEquals(before, result.value.tempBefore);
        assertTrue(result.value.tempAfter >= 36 && result.value.tempAfter <= 40);
        // The reported drop must equal before minus after, and the message must quote that same
        // number.
        assertEquals(result.value.tempBefore - result.value.tempAfter, result.value.tempDrop);
        assertTrue(result.value.message.contains(result.value.tempDrop + "°c"));
        // The lock still holds after the cool has finished.
        assertFalse(cool.startCool(context, new Result<>()));
    }

    @Test
    public void saverReportsSavedPercentAndLocksFor80Seconds() throws Exception {
        Context context = CleanSdkTestSupport.start();
        BatterySaver saver = CleanSdk.getInstance().getBatterySaver();
        Result<BatterySaver.BatterySaverResult> result = new Result<>();

        assertTrue(saver.startSaving(context, result));
        CleanSdkTestSupport.await(() -> result.value != null);
        assertTrue(result.value.savedPercent >= 5 && result.value.savedPercent <= 24);
        // The summary quotes the same percent that the result reports.
        assertEquals("Battery life extended by " + result.value.savedPercent + "%", result.value.summary);
        // Right after saving, the saver says no further saving is needed and refuses a new start.
        assertFalse(saver.shouldSave(context));
        assertFalse(saver.startSaving(context, new Result<>()));
    }
}
