/*
 * Turns a loaded native ad object into an inflated Android view. It picks a layout by matching the
 * type string against three fixed keys, then by the ad's class: Google's UnifiedNativeAd or
 * Facebook's NativeAd. The static create method makes a fresh instance per call, and its buildView
 * runs dispatchStyle. The chosen build method inflates a layout into the view field and hands it
 * to a fill method, which binds headline, body, icon, media and call-to-action and registers the
 * views with the ad SDK. The field is then returned, so the result is null when the key or the ad
 * class matches no branch.
 */
package com.zalvilor.android.browser.ad;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.DisplayUtil;
import com.wcc.framework.log.NLog;

import java.util.ArrayList;
import java.util.List;

public class NativeViewBuild {

    /**
     * Tag used only by the two icon log lines in fillAdmobBoostView; every other log call here
     * writes under the ADManager tag instead.
     */
    private static final String logTag = "NativeViewBuild";
    protected final Context context;

    /**
     * Result slot written by whichever build method runs; because each create call uses its own
     * instance, a value never carries over from one ad to the next.
     */
    private View view;
    /**
     * 构造生成控件并返回。
     *
     * @param context 环境变量
     * @param ad      广告源，根据不同广告类型进行相应的处理
     * @param type    广告类型
     * @return 生成的广告view
     */
    public static View create(Context context, Object ad, String type) {
        // A new builder per call keeps the view field private to this ad; the returned view has no
        // parent, since every inflate here passes a null root.
        return new NativeViewBuild(context).buildView(ad,type);
    }

    private NativeViewBuild(Context context) {
        this.context = context;
    }
    private View buildView(Object ad, String type) {
        dispatchStyle(ad,type);
        return view;
    }

    /**
     * The keys are compared by calling equals on type, so type must be non-null; a key outside
     * these three leaves view unset and create returns null.
     */
    private void dispatchStyle(Object ad,String type) {
        if(type.equals("99678ab612b743558c0100cc4edec573")){
            buildSplashAd(ad, type);
        }else if(type.equals("8b21416da7f841169792d57ea01ab99e")){
            buildHomeAd(ad, type);
        }else if(type.equals("d94f97d18d8c48e0bc4dbaea5916495d")) {
            buildBoostAd(ad, type);
        }
    }

    private void buildBoostAd(Object ad, String type) {
        if (ad instanceof UnifiedNativeAd) {
            view = View.inflate(context, R.layout.boost_admob_native_ad, null);
            // From here view is the inner UnifiedNativeAdView found by un_a, not the inflated
            // root, so the caller receives that subtree, unlike the splash builder, which returns
            // the whole root.
            view = view.findViewById(R.id.un_a);
            // The container's params are cast to LinearLayout.LayoutParams, so its parent in the
            // layout must be a LinearLayout. Its height becomes screen height minus three
            // dimension resources, truncated to int; e.g. a 1920 px screen with dimensions
            // resolving to 180, 240 and 30 px gives 1920 - 450 = 1470 px.
            RelativeLayout rlContainer = (RelativeLayout) view.findViewById(R.id.ll_ad_root);
            ((LinearLayout.LayoutParams) rlContainer.getLayoutParams()).height = (int)
                    (DisplayUtil.getScreenHeight(context) - context.getResources().getDimension(R.dimen.dp60) - context.getResources().getDimension(R.dimen.dp80)-context.getResources().getDimension(R.dimen.dp10));
            fillAdmobBoostView((UnifiedNativeAd) ad, (UnifiedNativeAdView) view, type);
            NLog.log("ADManager", "谷歌类型 %s 绘制", ADManager.getAdTypeName(type));
        } else if (ad instanceof NativeAd) {
            view = View.inflate(context, R.layout.boost_facebook_native_ad, null);
            RelativeLayout rlContainer = (RelativeLayout) view.findViewById(R.id.ll_ad_root);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlContainer.getLayoutParams();
            layoutParams.height = (int)
                    (DisplayUtil.getScreenHeight(context) - context.getResources().getDimension(R.dimen.dp60) -
                            context.getResources().getDimension(R.dimen.dp80)-context.getResources().getDimension(R.dimen.dp10));
            // Only the Facebook variant adds 8 dp side margins, converted to pixels for the
            // current display density.
            layoutParams.leftMargin = DisplayUtil.dpToPx(context, 8.0F);
            layoutParams.rightMargin = DisplayUtil.dpToPx(context, 8.0F);
            fillFacebookBoostViews((NativeAd) ad, view);
            NLog.log("ADManager", "FACEBOOk类型 %s 绘制", ADManager.getAdTypeName(type));
        }
    }

    private void buildSplashAd(Object ad, String type) {
        if (ad instanceof UnifiedNativeAd) {
            view = View.inflate(context, R.layout.splash_admob_native_ad, null);
            // The ad assets live under the child with id ad, which is what gets bound, while the
            // whole inflated root stays in view and is returned.
            View adView = view.findViewById(R.id.ad);
            fillAdmobSplashView((UnifiedNativeAd) ad, (UnifiedNativeAdView) adView);
            NLog.log("ADManager", "谷歌类型 %s 绘制", ADManager.getAdTypeName(type));
        } else if (ad instanceof NativeAd) {
            view = View.inflate(context, R.layout.splash_facebook_native_ad, null);
            View adView = view.findViewById(R.id.ad);
            fillFacebookSplashViews((NativeAd) ad, adView);
            NLog.log("ADManager", "FACEBOOk类型 %s 绘制", ADManager.getAdTypeName(type));
        }
    }

    /**
     * The title shows the advertiser name rather than a headline, and a missing call to action
     * hides the button with INVISIBLE so it still holds its place in the layout.
     */
    private void fillFacebookSplashViews(NativeAd ad, View view) {
        TextView tvTitle = (TextView) view.findViewById(R.id.ad_headline);
        TextView tvDes = (TextView) view.findViewById(R.id.ad_description);
        Button callToAction = (Button) view.findViewById(R.id.ad_call_to_action);
        AdIconView adIconView = (AdIconView) view.findViewById(R.id.ad_icon);
        MediaView ivBanner = (MediaView) view.findViewById(R.id.iv_banner);
        tvTitle.setText(ad.getAdvertiserName());
        tvDes.setText(ad.getAdBodyText());
        callToAction.setText(ad.getAdCallToAction());
        callToAction.setVisibility(
                ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        // Only icon, media and button go in the clickable list, so the title and description text
        // are not registered as click targets.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adIconView);
        clickableViews.add(ivBanner);
        clickableViews.add(callToAction);
        // The root is the container the SDK tracks; the media and icon views are passed so the SDK
        // fills them itself, which is why no image is set on them here.
        ad.registerViewForInteraction(view, ivBanner, adIconView, clickableViews);
    }

    private void buildHomeAd(Object ad, String type) {
        if (ad instanceof UnifiedNativeAd) {
            // Here the inflated root itself is cast to UnifiedNativeAdView, so the top element of
            // this layout must be of that type.
            view = View.inflate(context, R.layout.home_admob_native_ad, null);
            fillAdmobHomeView((UnifiedNativeAd) ad, (UnifiedNativeAdView) view);
            NLog.log("ADManager", "谷歌类型 %s 绘制", ADManager.getAdTypeName(type));
        } else if (ad instanceof NativeAd) {
            view = View.inflate(context, R.layout.home_facebook_native_ad, null);
            fillFacebookHomeViews((NativeAd) ad, view);
            NLog.log("ADManager", "FACEBOOk类型 %s 绘制", ADManager.getAdTypeName(type));
        }
    }
    /**
     * Same binding as fillFacebookBoostViews, except that the icon comes from ad_icon_small.
     */
    private void fillFacebookHomeViews(NativeAd ad, View view) {
        MediaView ivBanner = (MediaView) view.findViewById(R.id.iv_banner);
        TextView tvTitle = (TextView) view.findViewById(R.id.ad_title);
        TextView tvDes = (TextView) view.findViewById(R.id.ad_description);
        AdIconView adIconView = (AdIconView) view.findViewById(R.id.ad_icon_small);
        Button callToAction = (Button) view.findViewById(R.id.ad_btn_click);
        String btnText = ad.getAdCallToAction();
        callToAction.setText(btnText);
        callToAction.setVisibility(
                ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        tvTitle.setText(ad.getAdvertiserName());
        tvDes.setText(ad.getAdBodyText());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adIconView);
        clickableViews.add(ivBanner);
        clickableViews.add(callToAction);
        ad.registerViewForInteraction(view, ivBanner, adIconView, clickableViews);
    }
    /**
     * Every asset view is assigned with its setter before setNativeAd at the end, because
     * setNativeAd ties the ad to the asset views set at that moment.
     */
    private void fillAdmobBoostView(UnifiedNativeAd ad, UnifiedNativeAdView view, String type) {
        com.google.android.gms.ads.formats.MediaView ivBanner = (com.google.android.gms.ads.formats.MediaView) view.findViewById(R.id.iv_banner);
        view.setHeadlineView(view.findViewById(R.id.ad_title));
        view.setBodyView(view.findViewById(R.id.ad_description));
        view.setCallToActionView(view.findViewById(R.id.ad_btn_click));
        view.setIconView(view.findViewById(R.id.ad_icon));
        ((TextView) view.getHeadlineView()).setText(ad.getHeadline());
        view.setMediaView(ivBanner);
        // A null body makes the text view INVISIBLE, keeping its height, while a missing icon
        // below uses GONE and collapses its space.
        if (ad.getBody() == null) {
            view.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            view.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) view.getBodyView()).setText(ad.getBody());
        }
        if (ad.getIcon() == null) {
            view.getIconView().setVisibility(View.GONE);
        } else {
            // When the icon image exists but has no drawable, the icon view keeps the visibility
            // the layout gave it and only a log line is written.
            if (view.getIconView() != null) {
                if (ad.getIcon().getDrawable() != null) {
                    ((ImageView) view.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
                    view.getIconView().setVisibility(View.VISIBLE);
                } else {
                    NLog.log(logTag, "icon drawable is null  ");
                }
            } else {
                NLog.log(logTag, "icon view is null  ");
            }
        }
        if (ad.getCallToAction() == null) {
            view.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            view.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) view.getCallToActionView()).setText(ad.getCallToAction());
        }
        // Called after all asset views and texts are in place, so the ad is tied to the final
        // views.
        view.setNativeAd(ad);
        VideoController vc = ad.getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Binds the same assets as fillFacebookHomeViews with the icon taken from ad_icon; clickable
     * views are again only icon, media and button.
     */
    private void fillFacebookBoostViews(NativeAd ad, View view) {
        MediaView ivBanner = (MediaView) view.findViewById(R.id.iv_banner);
        TextView tvTitle = (TextView) view.findViewById(R.id.ad_title);
        TextView tvDes = (TextView) view.findViewById(R.id.ad_description);
        AdIconView adIconView = (AdIconView) view.findViewById(R.id.ad_icon);
        Button callToAction = (Button) view.findViewById(R.id.ad_btn_click);
        String btnText = ad.getAdCallToAction();
        callToAction.setText(btnText);
        callToAction.setVisibility(
                ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        tvTitle.setText(ad.getAdvertiserName());
        tvDes.setText(ad.getAdBodyText());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adIconView);
        clickableViews.add(ivBanner);
        clickableViews.add(callToAction);
        ad.registerViewForInteraction(view, ivBanner, adIconView, clickableViews);

    }

    /**
     * Mirrors fillAdmobBoostView except that the icon slot is ad_icon_small and an icon without a
     * drawable is passed over without logging.
     */
    private void fillAdmobHomeView(UnifiedNativeAd ad, UnifiedNativeAdView view) {
        com.google.android.gms.ads.formats.MediaView ivBanner = (com.google.android.gms.ads.formats.MediaView) view.findViewById(R.id.iv_banner);
        view.setHeadlineView(view.findViewById(R.id.ad_title));
        view.setBodyView(view.findViewById(R.id.ad_description));
        view.setIconView(view.findViewById(R.id.ad_icon_small));
        view.setCallToActionView(view.findViewById(R.id.ad_btn_click));
        ((TextView) view.getHeadlineView()).setText(ad.getHeadline());
        view.setMediaView(ivBanner);
        if (ad.getBody() == null) {
            view.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            view.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) view.getBodyView()).setText(ad.getBody());
        }
        if (ad.getIcon() == null) {
            view.getIconView().setVisibility(View.GONE);
        } else {
            if (view.getIconView() != null) {
                if (ad.getIcon().getDrawable() != null) {
                    ((ImageView) view.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
                    view.getIconView().setVisibility(View.VISIBLE);
                }
            }
        }
        if (ad.getCallToAction() == null) {
            view.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            view.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) view.getCallToActionView()).setText(ad.getCallToAction());
        }
        view.setNativeAd(ad);
        VideoController vc = ad.getVideoController();

        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Unlike the other AdMob fills, the headline text is set only when a headline view was found,
     * and the call-to-action is bound before the icon; setNativeAd still comes last.
     */
    private void fillAdmobSplashView(UnifiedNativeAd ad, UnifiedNativeAdView view) {
        // The splash layout uses ad_headline for the headline view.
        view.setHeadlineView(view.findViewById(R.id.ad_headline));
        view.setBodyView(view.findViewById(R.id.ad_description));
        view.setCallToActionView(view.findViewById(R.id.ad_call_to_action));
        view.setIconView(view.findViewById(R.id.ad_icon));
        // The view found by iv_banner is cast straight to Google's MediaView, so that element in
        // the splash layout must be of that type.
        view.setMediaView((com.google.android.gms.ads.formats.MediaView) view.findViewById(R.id.iv_banner));

        if (view.getHeadlineView() != null) {
            ((TextView) view.getHeadlineView()).setText(ad.getHeadline());
        }
        if (ad.getBody() == null) {
            view.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            view.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) view.getBodyView()).setText(ad.getBody());
        }
        if (ad.getCallToAction() == null) {
            view.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            view.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) view.getCallToActionView()).setText(ad.getCallToAction());
        }
        if (ad.getIcon() == null) {
            view.getIconView().setVisibility(View.GONE);
        } else {
            if (view.getIconView() != null) {
                if (ad.getIcon().getDrawable() != null) {
                    ((ImageView) view.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
                    view.getIconView().setVisibility(View.VISIBLE);
                }
            }
        }
        view.setNativeAd(ad);
        VideoController vc = ad.getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }


}
