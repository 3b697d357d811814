/*
 * A home-screen card that loads one native ad through ADManager, shows it in its container and
 * retries after failures. requestAd starts a load and logs a page view when ADCloudControl enables
 * the home ad, and ADManager answers through onResult. A failure code posts a delayed message that
 * calls requestAd again; otherwise the bean is turned into a view by NativeViewBuild and swapped
 * into the container. The layout is inflated once in the constructor and returned by
 * createContentView. After each display the card records the shown bean and notifies the
 * data-change listener.
 */
package com.zalvilor.android.browser.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.style.CardStyle;
import com.wcc.framework.log.NLog;

import java.lang.ref.WeakReference;

public class HomeAdView extends CardInfo implements NativeAdCallback {
    private static final String TAG = "HomeAdView";
    private View rootView;
    private RelativeLayout adContainer;
    /**
     * Kept for inflating the layout and for building the ad view in showNativeAd.
     */
    private Context context2;
    private IDataChange dataChangeListener;

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    private boolean shown;


    /*获取当前广告内容*/
    private AdBean currentAd;

    public AdBean getCurrentAd() {
        return currentAd;
    }

    private static final int MSG_REFRESH = 1;

    public interface IDataChange {
        void onDataChanged();

    }

    /**
     * Holds the card only through a WeakReference, so a queued retry does not keep a discarded
     * card alive. If the card has been collected, the message is simply dropped.
     */
    private final AdHandler handler;

    private static class AdHandler extends Handler {
        private final WeakReference<HomeAdView> viewRef;

        private AdHandler(HomeAdView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeAdView view = viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case MSG_REFRESH:
                        view.requestAd();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * rootView and adContainer are built here, so createContentView can return rootView from the
     * start.
     */
    public HomeAdView(Context context, String id) {
        super(context, id);
        this.context2 = context;
        handler = new AdHandler(this);
        if (rootView == null) {
            rootView = View.inflate(this.context2, R.layout.home_view_ad, null);
        }
        if (adContainer == null) {
            adContainer = (RelativeLayout) rootView.findViewById(R.id.ad_container);
        }
    }

    @Override
    public void onContentAttached(View view) {
        super.onContentAttached(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Only cancels ADManager's pending tasks; it does not start a new load.
     */
    public void refreshAd() {
        ADManager.getInstance().cancelTasks();
    }

    public void setDataChangeListener(IDataChange dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }


    @Override
    public View createContentView() {
        return rootView;
    }

    /**
     * When ADCloudControl.isHomeAdEnabled() is false, nothing is requested or logged and no retry
     * follows. The page view is logged with sc "4" after the load call.
     */
    public void requestAd() {

        if (ADCloudControl.isHomeAdEnabled()) {
            ADManager.getInstance().loadNativeAd(context2, "8b21416da7f841169792d57ea01ab99e", "browser_config_ad_home", "1", this);
            ADStatical.logAdPv("8b21416da7f841169792d57ea01ab99e", "browser_config_ad_home", String.valueOf(4));
        }

    }

    @Override
    public void onResult(AdBean requestAd, int resultCode) {
        // Codes -1, 2 and 3 post MSG_REFRESH after 20 * 1000 = 20,000 ms, and each such failure
        // posts another message. Every other code goes to showNativeAd, which returns at once for
        // a null bean.
        if (resultCode == -1 || resultCode == 2 || resultCode == 3) {
            // 加载失败，20秒后重新请求
            handler.sendEmptyMessageDelayed(MSG_REFRESH, 20 * 1000);
        } else {
            showNativeAd("8b21416da7f841169792d57ea01ab99e", requestAd);
        }
    }

    private void showNativeAd(String adId, AdBean adBean) {
        NLog.debug("ADManager", "主页原生广告展示, is adBean is null %s", adBean == null);
        if (adBean == null) {
            return;
        }
        // Only beans whose adType equals "1" are rendered. If NativeViewBuild returns no view, the
        // container keeps its old content and currentAd is unchanged.
        if (!adBean.getAdType().equals("1")) {
            return;
        }
        View nativeAdView = NativeViewBuild.create(context2, adBean.getAd(), adId);
        String adTag = adBean.getAdId();
        // Logs a separate event when the bean shown carries a non-empty id that differs from the
        // unit requested by this card.
        if (!TextUtils.isEmpty(adTag) && !adTag.equals("8b21416da7f841169792d57ea01ab99e")) {
            OALogger.logEvent("home_show_boost_native_ad");
        }
        if (adContainer == null || nativeAdView == null) {
            return;
        }
        // Clears the previous ad view first, so the container holds at most one ad.
        adContainer.removeAllViews();
        if (nativeAdView != null) {
            adContainer.addView(nativeAdView);
        }

        // The start time, currentAd and the listener call come only after the view is attached, so
        // the listener sees the new currentAd.
        adBean.setStartShowTime(System.currentTimeMillis());
        currentAd = adBean;
        if (dataChangeListener != null) {
            dataChangeListener.onDataChanged();
        }
    }

    @Override
    public CardStyle getStyle() {
        // The card has no collapse control, background or header, leaving the space to the ad
        // view.
        CardStyle style = super.getStyle();
        style.setCollapsible(false);
        style.setHasBackground(false);
        style.setHasHeader(false);
        return style;
    }

    @Override
    public int getIconRes() {
        // Returns 0 here and in getTitleRes, so the card supplies no icon or title resource.
        return 0;
    }

    @Override
    public int getTitleRes() {
        return 0;
    }
}
