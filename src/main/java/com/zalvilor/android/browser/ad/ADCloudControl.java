/*
 * Decides whether each ad placement may run. Every check first requires GprdUtil.isAdAllowed(),
 * then returns the AdRemoteConfig boolean flag stored under that placement's key in
 * ADConfigConstant. When ads are not allowed, every method returns false without reading remote
 * config. ADInitUtil calls isAnyAdEnabled to decide whether to start the ad SDK at all.
 */
package com.zalvilor.android.browser.ad;

import com.zalvilor.android.browser.util.GprdUtil;
import com.ralsadex.ad.remoteconfig.AdRemoteConfig;

public class ADCloudControl {

    public static boolean isMainAdEnabled() {
        if (GprdUtil.isAdAllowed()) {
            return AdRemoteConfig.getInstance().getFlag(ADConfigConstant.MAIN_AD_CONFIG_KEY);
        }
        return false;
    }

    public static boolean isNativeSplashAdEnabled() {
        if (GprdUtil.isAdAllowed()) {
            return AdRemoteConfig.getInstance().getFlag(ADConfigConstant.NATIVE_SPLASH_CONFIG_KEY);
        }
        return false;
    }

    public static boolean isInterstitialSplashAdEnabled() {
        if (GprdUtil.isAdAllowed()) {
            return AdRemoteConfig.getInstance().getFlag(ADConfigConstant.INTERSTITIAL_SPLASH_CONFIG_KEY);
        }
        return false;
    }

    public static boolean isHomeAdEnabled() {
        if (GprdUtil.isAdAllowed()) {
            return AdRemoteConfig.getInstance().getFlag(ADConfigConstant.HOME_AD_CONFIG_KEY);
        }
        return false;
    }

    public static boolean isWallAdEnabled() {
        if (GprdUtil.isAdAllowed()) {
            return AdRemoteConfig.getInstance().getFlag(ADConfigConstant.WALL_AD_CONFIG_KEY);
        }
        return false;
    }

    public static boolean isBoostAdEnabled() {
        if (GprdUtil.isAdAllowed()) {
            return AdRemoteConfig.getInstance().getFlag(ADConfigConstant.BOOST_AD_CONFIG_KEY);
        }
        return false;
    }

    public static boolean isAnyAdEnabled() {
        if (GprdUtil.isAdAllowed()) {
            // Only four flags count here: home, native splash, boost and screen boost. If only the
            // main, interstitial splash, wall or public-cache flags are on, this returns false and
            // ADInitUtil skips SDK initialization. Each called method repeats the isAdAllowed
            // check.
            return isHomeAdEnabled() || isNativeSplashAdEnabled() || isBoostAdEnabled() || isScreenBoostAdEnabled();
        }
        return false;
    }

    public static boolean isScreenBoostAdEnabled() {
        if (GprdUtil.isAdAllowed()) {
            return AdRemoteConfig.getInstance().getFlag(ADConfigConstant.SCREEN_BOOST_CONFIG_KEY);
        }
        return false;
    }

    public static boolean isScreenPublicAdEnabled() {
        if (GprdUtil.isAdAllowed()) {
            return AdRemoteConfig.getInstance().getFlag(ADConfigConstant.SCREEN_PUBLIC_CONFIG_KEY);
        }
        return false;
    }

    public static boolean isNativePublicAdEnabled() {
        if (GprdUtil.isAdAllowed()) {
            return AdRemoteConfig.getInstance().getFlag(ADConfigConstant.NATIVE_PUBLIC_CONFIG_KEY);
        }
        return false;
    }

}
