/*
 * Names the remote-config keys that ADCloudControl reads, one for each ad placement or shared
 * cache, plus two numeric ad-type codes.
 */
package com.zalvilor.android.browser.ad;

public class ADConfigConstant {

    /**
     * Main ad switch. It is not part of ADCloudControl.isAnyAdEnabled.
     */
    public static final String MAIN_AD_CONFIG_KEY = "browser_config_ad_main";

    // 启动页原生广告开关
    public static final String NATIVE_SPLASH_CONFIG_KEY = "browser_config_native_ad_splash";

    // 启动页插屏广告开关
    public static final String INTERSTITIAL_SPLASH_CONFIG_KEY = "browser_config_interstitial_ad_splash";

    // 主页广告开关
    public static final String HOME_AD_CONFIG_KEY = "browser_config_ad_home";

    public static final String WALL_AD_CONFIG_KEY = "browser_config_ad_wall";

    // 加速页原生广告开关
    public static final String BOOST_AD_CONFIG_KEY = "browser_config_ad_boost";

    // 加速页插屏广告开关
    public static final String SCREEN_BOOST_CONFIG_KEY = "browser_config_screen_ad_boost";

    // 原生公共缓存开关
    public static final String NATIVE_PUBLIC_CONFIG_KEY = "browser_config_native_ad_public";

    // 插屏公共缓存开关
    public static final String SCREEN_PUBLIC_CONFIG_KEY = "browser_config_screen_ad_public";

    /**
     * ADManager passes "1" as the type string when it requests the public native cache, matching
     * this value.
     */
    public static final int TYPE_NATIVE = 1;

    /**
     * ADManager passes "2" as the type string when it requests the public interstitial cache,
     * matching this value.
     */
    public static final int TYPE_INTERSTITIAL = 2;

    public static final String HOME_AD_NAME_KEY = "browser_name_ad_home";
}
