/*
 * A full-screen splash overlay that, until the user has accepted the privacy terms, shows a
 * consent panel, and afterwards loads either a native or an interstitial splash ad, picked by a
 * stored type and timed by stored waiting and showing durations. Ad callbacks keep the result in
 * currentAd and post messages to AdHandler, which runs retries, showing and closing in order on
 * the handler's thread. The canShowAd flag is set when a load starts and cleared by the close
 * message, so an ad that arrives after closing is handed to AdCache instead of being shown. The
 * first time the view becomes GONE, a guide popup is tried after 500 ms, subject to several stored
 * conditions.
 */
package com.zalvilor.android.browser.ad;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilor.android.adsdk.ads.HkAdListener;
import com.zalvilor.android.adsdk.ads.HkInterstitialAd;
import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.boost.utils.DateUtils;
import com.zalvilor.android.browser.util.NetworkUtils;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;
import com.zalvilor.android.browser.util.SystemUtils;
import com.zalvilor.android.browser.widget.GuidePopWindow;
import com.ralsadex.faext.PrivacyPolicySDK;
import com.wcc.framework.log.NLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/*
 * 闪屏广告
 */
public class SplashAdTopLayout extends RelativeLayout implements View.OnClickListener,
        InterstitialAdCallback, NativeAdCallback {

    private static final String LOG_TAG = "SplashAdTopLayout";

    /**
     * Message codes read by AdHandler: two retry-load codes, one close code and one show code for
     * each ad kind.
     */
    private static final int MSG_NATIVE_TIMEOUT = 1;
    private static final int MSG_INTERSTITIAL_TIMEOUT = 2;
    private static final int MSG_CLOSE_AD = 3;
    private static final int MSG_SHOW_NATIVE = 4;
    private static final int MSG_SHOW_INTERSTITIAL = 5;

    /**
     * Default waiting time before the splash closes if no ad arrives; loadSplashState replaces it
     * with the stored value, as it does showTime, the time an ad stays once it arrives.
     */
    private long waitingTime = 3000;
    private long showTime = 5000;

    /**
     * 1 loads a native ad and 0 an interstitial; any other stored value loads nothing, and only
     * the close timer ends the splash.
     */
    private int adType;

    /**
     * 1000 * 60 * 60 = 3,600,000 ms; needShowGuide requires more than this much time since the
     * guide was last shown.
     */
    private static final long GUIDE_INTERVAL_MS = 1000 * 60 * 60;//1小时

    private RelativeLayout holder;
    private LinearLayout firstLayout;
    private ImageView closeButton;

    private TextView privacyText;
    private TextView startText;
    private TextView serviceText;

    private Context context;
    private View rootView;

    private AdBean currentAd;

    private RelativeLayout adRoot;

    /**
     * Set true by showAdType and false by MSG_CLOSE_AD; both show messages and both show methods
     * check it.
     */
    private boolean canShowAd;

    private AdHandler handler;

    private GuidePopWindow guidePopWindow;

    /**
     * Lets onVisibilityChanged schedule the guide only on the first change to GONE for this
     * instance.
     */
    private boolean guideArmed;

    public SplashAdTopLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SplashAdTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public boolean isCanShowAd() {
        return canShowAd;
    }

    public void setCanShowAd(boolean canShowAd) {
        this.canShowAd = canShowAd;
    }

    /**
     * The handler must exist before initViews, because initViews calls loadSplashState, which
     * posts the close timer.
     */
    private void init() {
        guideArmed = true;
        handler = new AdHandler(this);
        // Passing this as the root attaches the inflated children to this layout, which is why
        // initViews can look them up on this.
        rootView = View.inflate(context, R.layout.layout_splash_ad_top, this);
        adRoot = (RelativeLayout) rootView.findViewById(R.id.ad_root);
        initViews();
    }

    private void initViews() {
        privacyText = (TextView) this.findViewById(R.id.tv_privacy);
        startText = (TextView) this.findViewById(R.id.tv_start);
        serviceText = (TextView) this.findViewById(R.id.tv_service);
        firstLayout = (LinearLayout) this.findViewById(R.id.ll_first);
        holder = (RelativeLayout) this.findViewById(R.id.iv_holder);

        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        privacyText.getPaint().setAntiAlias(true);//抗锯齿
        serviceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        serviceText.getPaint().setAntiAlias(true);//抗锯齿
        serviceText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        startText.setOnClickListener(this);
        loadSplashState();
    }

    /**
     * A stored PRIVACY_AGREED of 0 (also the value when unset) shows only the consent panel, with
     * no ad load and no close timer. Any other value reads the ad settings and loads; with the
     * defaults, if no ad result arrives within 3000 ms, MSG_CLOSE_AD hides the layout and clears
     * canShowAd.
     */
    public void loadSplashState() {
        if (SharedPreferencesUtils.getInt(SharedPreferencesUtils.PRIVACY_AGREED,  0) == 0) {
            firstLayout.setVisibility(VISIBLE);
            holder.setVisibility(View.GONE);
        } else {
            adType = SharedPreferencesUtils.getInt("splash_ad_type", 0);
            waitingTime = SharedPreferencesUtils.getLong("splash_ad_watting_time", 3000L);
            showTime = SharedPreferencesUtils.getLong("splash_ad_show_time", 5000L);

            setVisibility(VISIBLE);
            holder.setVisibility(VISIBLE);
            firstLayout.setVisibility(GONE);
            // Posted before loading, so a load that is disabled or never calls back still closes
            // the splash after waitingTime.
            handler.sendEmptyMessageDelayed(MSG_CLOSE_AD, waitingTime);
            showAdType(adType);
            // start_pv is logged only on the consented path, tagged with the current network
            // state.
            HashMap<String, String> map = new HashMap<>();
            if (NetworkUtils.isNetworkAvailable()){
                map.put("network_state", "network_available");
            } else {
                map.put("network_state", "network_unavailable");
            }
            OALogger.logEvent("start_pv", map);
        }
    }

    //根据广告类型加载广告
    public void showAdType(int adType) {
        // Set before loading, so a result that arrives before the close timer passes the show
        // checks.
        canShowAd = true;
        if (adType == 1) {
            loadNativeAd();
        } else if (adType == 0){
            loadInterstitialAd();
        }
    }

    /**
     * Loads only when cloud control allows it; otherwise nothing is requested and the waiting
     * timer closes the splash. Results come back through onInterstitialResult.
     */
    private void loadInterstitialAd(){
        if (ADCloudControl.isInterstitialSplashAdEnabled()) {
            ADManager.getInstance().loadInterstitialAd(context, "e1a277884b4143699d6b75402acf1afd", "browser_config_interstitial_ad_splash", "2", this);
            ADStatical.logAdPv("e1a277884b4143699d6b75402acf1afd", "browser_config_interstitial_ad_splash", String.valueOf(4));
        }
    }

    /**
     * Loads only when cloud control allows it; results come back through onResult.
     */
    private void loadNativeAd(){
        if (ADCloudControl.isNativeSplashAdEnabled()){
            ADManager.getInstance().loadNativeAd(context, "99678ab612b743558c0100cc4edec573", "browser_config_native_ad_splash", "1", this);
            ADStatical.logAdPv("99678ab612b743558c0100cc4edec573", "browser_config_native_ad_splash", String.valueOf(4));
        }
    }

    @Override
    public void onClick(View v) {
        // Hiding the layout here also runs onVisibilityChanged, which may schedule the guide.
        // These paths do not clear canShowAd; only MSG_CLOSE_AD does.
        switch (v.getId()) {
            case R.id.ad_close:
            case R.id.iv_close: {
                setVisibility(GONE);
            }
            break;
            case R.id.tv_privacy: {
                PrivacyPolicySDK.getInstance().showPrivacyPolicy(getContext(), SystemUtils.getLocaleCode(getContext()));
            }
            break;
            case R.id.tv_service: {
                PrivacyPolicySDK.getInstance().showServiceTerms(getContext());
            }
            break;
            case R.id.tv_start: {
                // Storing 1 sends the next loadSplashState down the ad path; this instance only
                // hides and loads no ad now.
                SharedPreferencesUtils.putInt(SharedPreferencesUtils.PRIVACY_AGREED, 1);
                setVisibility(GONE);
            }
            break;

            // Clicks on the guide popup's root view arrive here because showGuide registers this
            // class as its listener.
            case R.id.pop_root: {
                if (guidePopWindow != null) {
                    guidePopWindow.onDismiss();
                }
            }
            break;
            default: {
            }
            break;
        }
    }


    @Override
    public void onResult(AdBean bean, int code) {
        NLog.debug(LOG_TAG, "onAdChanged code is :%s", code);
        // Code 4 schedules another native load 20,000 ms later through MSG_NATIVE_TIMEOUT; every
        // other code is treated as a delivered ad.
        if (code == 4) {
            handler.sendEmptyMessageDelayed(MSG_NATIVE_TIMEOUT, 20 * 1000);
        } else {
            //5s后关闭
            currentAd = bean;
            // Dropping the pending close replaces the waiting timer with showTime counted from the
            // ad's arrival; with the defaults, an ad arriving at 1 s keeps the splash until about
            // 6 s instead of 3 s.
            handler.removeMessages(MSG_CLOSE_AD);
            handler.sendEmptyMessage(MSG_SHOW_NATIVE);
            handler.sendEmptyMessageDelayed(MSG_CLOSE_AD, showTime);
        }
    }

    private void showNativeAd(String adUnitId, AdBean bean) {
        // All three conditions are needed: a bean, native type "1", and a splash not yet closed.
        // Otherwise the bean goes to AdCache and the splash closes at once.
        if (bean != null && bean.getAdType().equals("1") && canShowAd) {
            View adView = NativeViewBuild.create(context,bean.getAd(),adUnitId);
            // The close button is looked up inside the built ad view, so that view must contain
            // R.id.ad_close for the click to reach onClick.
            closeButton = (ImageView) adView.findViewById(R.id.ad_close);
            closeButton.setOnClickListener(this);
            adRoot.addView(adView);
            adRoot.setVisibility(VISIBLE);
            NLog.debug(LOG_TAG, "5 s 后关闭广告");
            handler.sendEmptyMessageDelayed(MSG_CLOSE_AD, showTime);

            // The shown duration logged below is the current time minus the bean's start-show
            // time.
            SharedPreferencesUtils.putLong("splash_ad_last_show_time",System.currentTimeMillis());
            long nowTime = System.currentTimeMillis();
            ADStatical.logAdShow("99678ab612b743558c0100cc4edec573",
                    "browser_config_native_ad_splash",
                    "1",
                    ADStatical.mapAdIdToCode(bean.getAdId()),
                    bean.getType(),
                    String.valueOf(nowTime - bean.getStartShowTime()),
                    "1");
        } else {
            AdCache.getInstance().addToCache(bean);
            handler.sendEmptyMessage(MSG_CLOSE_AD);
        }
    }

    //0 网络插页广告
    @Override
    public void onInterstitialResult(AdBean bean, int code){
        // Same retry delay as the native path, but posts MSG_INTERSTITIAL_TIMEOUT to retry the
        // interstitial load.
        if (code == 4) {
            // Unlike the native path, no close timer is posted here; closing depends on the
            // listener callbacks or the failure branches in showInterstitialAd.
            handler.sendEmptyMessageDelayed(MSG_INTERSTITIAL_TIMEOUT, 20*1000);
        } else {
            currentAd = bean;
            handler.removeMessages(MSG_CLOSE_AD);
            handler.sendEmptyMessage(MSG_SHOW_INTERSTITIAL);
        }
    }


    private void showInterstitialAd(String adUnitId,AdBean bean) {
        NLog.debug(LOG_TAG, "showScreenAd");
        // Requires a bean of interstitial type "2" while the splash is still open; a rejected bean
        // is kept as a secondary ad in AdCache.
        if (bean != null && bean.getAdType().equals("2") && canShowAd) {
             HkInterstitialAd ad = (HkInterstitialAd) bean.getAd();
             // The last-show time is saved before the loaded check, so it is stored even when the
             // ad then fails to show.
             SharedPreferencesUtils.putLong("splash_ad_last_show_time",System.currentTimeMillis());
            if(ad != null){
                ad.setAdListner(new HkAdListener() {

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedLoad(int i) {
                        super.onAdFailedLoad(i);
                    }

                    @Override
                    public void onAdShowed() {
                        super.onAdShowed();
                        NLog.debug(LOG_TAG, "onAdShowed");
                        String adPlatForm = ADStatical.getAdSourceCode(bean.getAd());
                        String adType = ADStatical.mapAdIdToCode(bean.getAdId());
                        String error = String.valueOf(1);
                        // Marks the bean as shown and logs the impression with its unit, source
                        // code and type code.
                        bean.setHasShow(true);
                        ADStatical.logAdShowByType(adUnitId, "browser_config_interstitial_ad_splash", bean.getAdType(), adType, adPlatForm, error);
                    }


                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        // A click, an open or a close each post MSG_CLOSE_AD, so the splash
                        // underneath is gone once the interstitial has been used.
                        handler.sendEmptyMessage(MSG_CLOSE_AD);
                        String adPlatForm = ADStatical.getAdSourceCode(bean.getAd());
                        String adType = ADStatical.mapAdIdToCode(bean.getAdId());
                        String error = String.valueOf(1);
                        ADStatical.logAdClick(adUnitId, "browser_config_interstitial_ad_splash", bean.getAdType(), adType, adPlatForm, error);

                    }

                    @Override
                    public void onAdOpen() {
                        super.onAdOpen();
                        handler.sendEmptyMessage(MSG_CLOSE_AD);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        handler.sendEmptyMessage(MSG_CLOSE_AD);
                        // The guide is tried directly here because the interstitial covers the
                        // screen while the splash is hidden.
                        showGuide(SplashAdTopLayout.this);
                        String adPlatForm = ADStatical.getAdSourceCode(bean.getAd());
                        String adType = ADStatical.mapAdIdToCode(bean.getAdId());
                        String error = String.valueOf(1);
                        ADStatical.logAdShowClick(adUnitId, "browser_config_interstitial_ad_splash", bean.getAdType(), adType, adPlatForm, error);

                    }
                });
                NLog.debug(LOG_TAG, "is ad loaded :%s", ad.isLoaded());
                // An ad that has not finished loading is not shown; the splash closes at once.
                if (ad.isLoaded()) {
                    ad.show();
                } else {
                    handler.sendEmptyMessage(MSG_CLOSE_AD);
                }
            }
            else {
                handler.sendEmptyMessage(MSG_CLOSE_AD);
            }
        } else {
            // Here the guide is tried at once as well as closing, because no interstitial will
            // appear.
            AdCache.getInstance().addSecondaryAd(bean);
            handler.sendEmptyMessage(MSG_CLOSE_AD);
            showGuide(SplashAdTopLayout.this);
        }

    }

    /**
     * Static and holding only a weak reference, so delayed messages of up to 20 s do not keep the
     * view alive; messages for a collected view are ignored.
     */
    private static class AdHandler extends Handler {
        private final WeakReference<SplashAdTopLayout> layoutRef;

        private AdHandler(SplashAdTopLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashAdTopLayout mView = layoutRef.get();
            if (mView != null) {
                int what = msg.what;
                NLog.debug(LOG_TAG, "接收到消息为：%s ,canShowAd %s, 时间: %s", what, mView.canShowAd, DateUtils.formatDateTime12Second(System.currentTimeMillis()));
                switch (what) {
                    case MSG_NATIVE_TIMEOUT: {
                        mView.loadNativeAd();
                    }
                    break;

                    case MSG_INTERSTITIAL_TIMEOUT: {
                        mView.loadInterstitialAd();
                    }
                    break;

                    // Closing hides the view, removes any native ad view and clears canShowAd, so
                    // any later result is cached instead of shown.
                    case MSG_CLOSE_AD: {
                        mView.setVisibility(GONE);
                        mView.clearAdViews();
                        mView.setCanShowAd(false);

                    }
                    break;
                    case MSG_SHOW_NATIVE: {
                        // The flag is checked again because a close may run between the result
                        // callback and this message.
                        if (mView.canShowAd) {
                            mView.setVisibility(VISIBLE);
                            mView.showNativeAd("99678ab612b743558c0100cc4edec573", mView.currentAd);
                        } else {
                            AdCache.getInstance().addToCache(mView.currentAd);
                            mView.setVisibility(GONE);
                        }
                    }
                    break;

                    case MSG_SHOW_INTERSTITIAL: {
                        if (mView.canShowAd) {
                            mView.setVisibility(VISIBLE);
                            mView.showInterstitialAd("e1a277884b4143699d6b75402acf1afd", mView.currentAd);
                        } else {
                            AdCache.getInstance().addSecondaryAd(mView.currentAd);
                            mView.setVisibility(GONE);
                            // With the interstitial dropped, the guide is tried directly instead
                            // of after a shown ad.
                            mView.showGuide(mView);
                        }
                    }
                    break;

                    default: {
                    }
                    break;
                }
            }
        }
    }

    /**
     * Removes only the ad views added by showNativeAd; the holder and consent views stay.
     */
    private void clearAdViews() {
        if (adRoot != null) {
            adRoot.removeAllViews();
        }
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility==GONE && guideArmed) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuide(SplashAdTopLayout.this);
                }
            }, 500);
            guideArmed = false;
        }
    }

    /**
     * Does nothing while the anchor has no window token, that is, while it is not attached to a
     * window.
     */
    public void showGuide(View anchor) {
        if (anchor.getApplicationWindowToken() == null){
            return;
        }
        boolean needShowGuide = needShowGuide();
        NLog.debug(LOG_TAG, "needShowGuide is %s", needShowGuide);

        if (needShowGuide) {
            // Built once and reused; its root view routes clicks to onClick, which dismisses it.
            if (guidePopWindow == null) {
                View layoutView = View.inflate(getContext(), R.layout.layout_guide_popwindow, null);
                layoutView.findViewById(R.id.pop_root).setOnClickListener(this);
                guidePopWindow = new GuidePopWindow.PopupWindowBuilder(getContext()).focusable(true).contentView(layoutView).build();
            }
            try {
                guidePopWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
                // Saved only after showAtLocation returns normally; any exception is printed and
                // swallowed, leaving the stored time unchanged.
                SharedPreferencesUtils.putLong(SharedPreferencesUtils.GUIDE_LAST_SHOW_TIME,System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * True only when feeds_status is 1, the home page equals the given native URL,
     * GUIDE_SHOW_COUNT (default 1) is below 6, and more than an hour has passed since the last
     * show. A guide shown 30 minutes ago gives 1,800,000 ms, which is under 3,600,000, so false;
     * an unset last time of 0 passes the interval check.
     */
    private boolean needShowGuide() {
        boolean todaySignInGuideShowed = SharedPreferencesUtils.getBoolean(SharedPreferencesUtils.TODAY_SIGN_IN_GUIDE_SHOWED, false);
        if (SharedPreferencesUtils.getInt("feeds_status",0) == 1) {
            if (BrowserSettings.getInstance().getHomePage().equals("hawk-native://homepage")) {
                int guideShowCount = SharedPreferencesUtils.getInt(SharedPreferencesUtils.GUIDE_SHOW_COUNT,1);
                if (guideShowCount<6){
                    long lastTime = SharedPreferencesUtils.getLong(SharedPreferencesUtils.GUIDE_LAST_SHOW_TIME,0L);
                    if (System.currentTimeMillis() - lastTime > GUIDE_INTERVAL_MS) {
                        return true;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return false;
    }

}
