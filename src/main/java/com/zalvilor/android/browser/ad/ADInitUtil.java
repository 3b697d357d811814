/*
 * Sets up ads at startup. Remote config is initialized with XML defaults, analytics forwarding and
 * a 24-hour refresh interval, then the Hawk SDK is started through HkMobileAds if ADCloudControl
 * reports any ad enabled. initHawkAds runs once straight after configuration and again when the
 * remote update check completes, so the SDK can start on fetched flags even if the defaults had
 * every ad off.
 */
package com.zalvilor.android.browser.ad;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.HkMobileAds;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.ralsadex.ad.remoteconfig.AdRemoteConfig;
import com.ralsadex.ad.remoteconfig.statistic.IStatistic;
import com.wcc.framework.log.NLog;

import java.util.HashMap;

public class ADInitUtil {

    public static void init(Context context) {
        configureRemoteConfig(context);
        initHawkAds(context);
    }

    private static void configureRemoteConfig(Context context) {
        AdRemoteConfig.init(context);
        // Each remote-config statistic event is forwarded to OALogger with its name and parameter
        // map unchanged.
        AdRemoteConfig.getInstance().addStatistic(new IStatistic() {
            @Override
            public void onEvent(String s, HashMap<String, String> hashMap) {
                OALogger.recordEventWithParams(s, hashMap);
            }
        });

        AdRemoteConfig.getInstance().setDebug(false);
        AdRemoteConfig.getInstance().setVerbose(false);
        AdRemoteConfig.getInstance().setIntervalHours(24L);
        // Defaults are applied before checkForUpdates, so flag reads made before the fetch
        // completes still find a value for every key in the XML.
        AdRemoteConfig.getInstance().applyDefaults(R.xml.ad_config_defaults);
        AdRemoteConfig.getInstance().setEnabled(true);

        NLog.debug("ad_config", "fetch");

        AdRemoteConfig.getInstance().checkForUpdates(new AdRemoteConfig.OnCompletedListener() {
            @Override
            public void onCompleted(boolean b) {
                NLog.debug("ad_config", "onCompleted b is :%s", b);
                // Runs whether b is true or false. A failed fetch still retries initialization on
                // the current flags, so initialize can be called twice in one start.
                initHawkAds(context);
            }
        });
    }

    private static boolean initHawkAds(Context context) {
        if (!ADCloudControl.isAnyAdEnabled()) {
            return false;
        }
        try {
            // The seven unit ids registered with the SDK. ADManager.getAdTypeName gives a label
            // for each of them, and ADManager uses the two public-cache ids directly.
            String[] adUnitIds = new String[]{"99678ab612b743558c0100cc4edec573", "e1a277884b4143699d6b75402acf1afd",
                    "8b21416da7f841169792d57ea01ab99e", "d94f97d18d8c48e0bc4dbaea5916495d",
                    "01e7603fe3234185add5f02b7b9e5336", "c38d7cb68c7f49338ac8646577b316a4",
                    "a583a22106e64391af4406d536bf9870"};

            HkMobileAds.initialize(context, new HkMobileAds.InitListener() {
                @Override
                public void onInitSuccess() {
                }

                @Override
                public void onInitFail(int code) {
                    NLog.debug("ad_config_hawk", "init failed code is :%s ", code);
                }
            }, "YOUR_HAWK_APP_ID", adUnitIds);

        } catch (Throwable e) {
            // Any Throwable from initialize, including Errors, is swallowed here. onInitFail only
            // logs, and neither caller uses this return value.
            return false;
        }
        return true;
    }
}
