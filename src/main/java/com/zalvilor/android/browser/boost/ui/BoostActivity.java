/*
 * Starts the SDK boost and the rocket animation together in onCreate and joins them through two
 * flags: boosting clears when the SDK reports its result, rocketClosed sets when the rocket
 * finishes. Each callback calls showResult, which acts only once both are done, so the result
 * appears once whichever finishes last. CompleteFragment then calls back into showNativeAd and
 * showBoostRateContent to fill its list.
 */
package com.zalvilor.android.browser.boost.ui;

import android.app.ActivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsadex.clean.plugin.boost.BoostMaster;
import com.ralsadex.clean.plugin.callback.OnCompletedListener;
import com.ralsadex.clean.plugin.junk.utils.FileUtil;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.ad.ADCloudControl;
import com.zalvilor.android.browser.ad.ADConfigConstant;
import com.zalvilor.android.browser.ad.ADManager;
import com.zalvilor.android.browser.ad.AdBean;
import com.zalvilor.android.browser.ad.NativeAdCallback;
import com.zalvilor.android.browser.boost.complete.CompleteFragment;
import com.zalvilor.android.browser.boost.iconloader.AppIconLoader;
import com.zalvilor.android.browser.boost.utils.PackageUtils;
import com.zalvilor.android.browser.boost.view.ProcessKillAnim;
import com.zalvilor.android.browser.boost.view.RocketAnimatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The boost screen: the clean SDK frees memory while the rocket flies the running apps' icons
 * away; when both are done the result (CompleteFragment) replaces the rocket.
 */
public class BoostActivity extends AppCompatActivity {
    public static String tag = "BoostActivity";

    private RocketAnimatorView rocketView;
    private CompleteFragment completeFragment;
    private BoostMaster.BoostResult boostResult;
    /**
     * True while the SDK is still working; startBoost's return value sets it, so a refused boost
     * starts out as done.
     */
    private boolean boosting;
    private boolean rocketClosed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boost_activity);
        rocketView = (RocketAnimatorView) findViewById(R.id.boost_rocket_view);
        List<String> packages = getRunningPackages();
        // Within 80 s of the last boost the SDK refuses it, and the result shows the best state.
        boosting = CleanSdk.getInstance().getBoostMaster().startBoost(this, new OnCompletedListener<BoostMaster.BoostResult>() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onFinished(BoostMaster.BoostResult result) {
                boostResult = result;
                boosting = false;
                showResult();
            }
        });
        // The rocket is launched whether or not the boost started, so the result always waits for
        // its close callback.
        rocketView.launchFull(true, new ProcessKillAnim.RocketCloseCallback() {
            @Override
            public void onRocketClosed(boolean isAnimationEnd, Object data) {
                rocketClosed = true;
                showResult();
            }
        }, packages.size(), packages.isEmpty(), 2000);
        // Each package is queued with its label for the rocket to fly away.
        for (String pkg : packages) {
            rocketView.showProcess(pkg, PackageUtils.getAppLabel(this, pkg));
        }
        // Ends the flight once the queued icons have been shown.
        rocketView.cancel();
    }

    /**
     * Installed packages (with an icon) of the running processes and services, this app left out.
     */
    private List<String> getRunningPackages() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // A LinkedHashSet drops packages seen in several processes or in both lists while keeping
        // the order they were found in.
        Set<String> running = new LinkedHashSet<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList != null) {
                    Collections.addAll(running, process.pkgList);
                }
            }
        }
        // Integer.MAX_VALUE asks for every running service rather than a capped number.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                running.add(service.service.getPackageName());
            }
        }
        // This app is taken out so its own icon is not flown away.
        running.remove(getPackageName());
        List<String> packages = new ArrayList<>();
        for (String pkg : running) {
            // The rocket waits for each icon's flight, so only packages with an icon are queued.
            if (AppIconLoader.getInstance(this).getIcon(pkg) != null) {
                packages.add(pkg);
            }
        }
        return packages;
    }

    private void showResult() {
        // Returns unless the rocket has closed and the boost is done, and runs at most once; the
        // isFinishing check avoids adding a fragment to a closing screen.
        if (!rocketClosed || boosting || completeFragment != null || isFinishing()) {
            return;
        }
        // A missing result (the SDK refused the boost) or nothing freed shows the best state with
        // empty texts.
        boolean bestState = boostResult == null || boostResult.cleanResult.freedPercent <= 0;
        String size = bestState ? "" : FileUtil.formatSize(boostResult.cleanResult.freedSize);
        // Splits the formatted size into number and unit: "120MB" gives value "120", and the unit
        // "MB" is the rest after value's length.
        String value = size.replaceAll("[A-Za-z]+$", "");
        // Example: 15 percent freed gives the speed-up text followed by 15%.
        String speedUp = bestState ? "" : getString(R.string.clean_plugin_boost_speed_up) + boostResult.cleanResult.freedPercent + "%";
        completeFragment = CompleteFragment.newInstance(0, bestState, value, size.substring(value.length()), speedUp);
        // commitAllowingStateLoss because the callbacks can arrive after the state has been saved,
        // where commit would throw.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.boost_result_container, completeFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Called by CompleteFragment once its list exists: the boost ad card goes below the header.
     */
    public void showNativeAd() {
        if (ADCloudControl.isBoostAdEnabled()) {
            ADManager.getInstance().loadNativeAd(this, "d94f97d18d8c48e0bc4dbaea5916495d", ADConfigConstant.BOOST_AD_CONFIG_KEY, "1", new NativeAdCallback() {
                @Override
                public void onResult(AdBean requestAd, int resultCode) {
                    // The ad answers later, so it is shown only if it came back, the result is on
                    // screen and the activity is still open.
                    if (requestAd != null && completeFragment != null && !isFinishing()) {
                        requestAd.setAdView(com.zalvilor.android.browser.ad.NativeViewBuild.create(
                                BoostActivity.this, requestAd.getAd(), "d94f97d18d8c48e0bc4dbaea5916495d"));
                        completeFragment.showAdvertise(requestAd);
                    }
                }
            });
        }
    }

    public void showBoostRateContent() {
        // Does nothing before showResult has created the fragment.
        if (completeFragment != null) {
            completeFragment.updateRateContent(getString(R.string.boost_rate_content));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rocketView.reset();
    }
}
