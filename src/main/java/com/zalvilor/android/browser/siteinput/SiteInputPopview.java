/*
 * Shows a horizontal strip of cached hot sites at the bottom of the activity's content frame. The
 * first time, it also opens a guide popup above the strip. show reloads the list from
 * HotSiteTask's cache and builds a fresh adapter. Tapping a site logs an analytics event and loads
 * a site-search URL through the ViewPageController passed to show. Keywords set by the caller are
 * added to that URL. A preference flag set when the guide is dismissed keeps the guide from
 * showing again. Both contexts must be Activities.
 */
package com.zalvilor.android.browser.siteinput;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.Fade;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.ViewPageController;
import com.zalvilor.android.browser.adapter.PopSiteAdapter;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.bean.SiteBean;
import com.zalvilor.android.browser.task.HotSiteTask;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;

public class SiteInputPopview implements View.OnClickListener, PopupWindow.OnDismissListener, PopSiteAdapter.OnItemClickListener {

    private Context context;
    private ViewPageController viewPageController;
    private List<SiteBean> siteList;
    /**
     * When not empty, these are URL-encoded and appended to the site-search URL as the keywords
     * parameter.
     */
    private String keywords;


    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public SiteInputPopview(Context context, List<SiteBean> siteList) {
        this.context = context;
        // Each call to show replaces this list with the cached hot sites.
        this.siteList = siteList;

    }

    public void setOnKeyClickListener(SiteInputPopview.OnKeyClickListener onKeyClickListener) {
        keyClickListener = onKeyClickListener;
    }

    private PopupWindow popupWindow;
    private View popRoot;
    private PopSiteAdapter siteAdapter;

    @Override
    public void onItemClick(SiteBean siteBean) {
        if (siteBean != null) {
            String key = siteBean.getSearchKey();

            HashMap<String, String> params = new HashMap<>();
            params.put("messcube_searchkey_select", key);
            OALogger.recordEventWithParams("messcube_click", params);

            String currentKeyword = getKeywords();
            // The site key goes in unencoded, while the keyword is encoded with Uri.encode. For
            // example, "red shoes" becomes "&keywords=red%20shoes".
            String url = "https://www.site-search.example/list" + "?name=" + key;
            if (!TextUtils.isEmpty(currentKeyword)) {
                url += "&keywords=" + Uri.encode(currentKeyword);
            }

            // Nothing loads until show has supplied a controller.
            if (viewPageController != null) {
                viewPageController.loadUrl(url, false);
            }
        }

    }

    private LinearLayout container;
    private RecyclerView recyclerView;

    @Override
    public void onDismiss() {
        // Restores full window opacity and sets the flag that show checks, so the guide appears
        // only until the first dismissal.
        setWindowAlpha(1.0f);
        SharedPreferencesUtils.putBoolean("has_show_site_guide", true);

        // Sets a 300 ms fade as the activity window's return transition.
        Fade fade = new Fade();
        fade.setDuration(300);
        ((Activity) context).getWindow().setReturnTransition(fade);
    }

    public void show(Context context, ViewPageController viewPageController, int bottomMargin) {
        this.viewPageController = viewPageController;
        // An empty or missing cache returns before any view work, leaving a container from an
        // earlier call in its current state.
        siteList = HotSiteTask.getCachedHotSites();
        if (siteList == null || siteList.size() == 0) {
            return;
        }

        // The container is attached to the content frame of the context passed here, while the
        // adapter and popup use the constructor's context.
        contentLayout = (FrameLayout) ((Activity) context).findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(context);

        // The container is inflated and added only once. Later calls just apply the new bottom
        // margin and make it visible again.
        if (container == null) {
            container = (LinearLayout) inflater.inflate(R.layout.pop_site_list_layout, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            params.setMargins(0, 0, 0, bottomMargin);
            container.setLayoutParams(params);
            contentLayout.addView(container);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            params.setMargins(0, 0, 0, bottomMargin);
            container.setLayoutParams(params);
            container.setVisibility(View.VISIBLE);
        }

        recyclerView = (RecyclerView) container.findViewById(R.id.rv_site);
        // A new adapter is created on every show, so the strip reflects the latest cached list.
        siteAdapter = new PopSiteAdapter(SiteInputPopview.this.context, siteList);
        siteAdapter.setOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SiteInputPopview.this.context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(siteAdapter);

        boolean hasShow = SharedPreferencesUtils.getBoolean("has_show_site_guide", false);
        if (siteList != null && siteList.size() != 0 && !hasShow) {
            showGuidePopup();
        }
    }

    private void showGuidePopup() {
        // PopupWindow浮动下拉框布局
        popRoot = LayoutInflater.from(context).inflate(R.layout.site_popwindow, null).findViewById(R.id.pop_root);
        // The PopupWindow is created on the first call and reused after that.
        if (popupWindow == null)
            popupWindow = new PopupWindow(popRoot,
                    ActionBar.LayoutParams.FILL_PARENT,
                    ActionBar.LayoutParams.FILL_PARENT, false);

        BitmapDrawable dw = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(dw);


        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        // Measuring with UNSPECIFIED gives the natural heights before layout, and the offset below
        // depends on them.
        popRoot.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        popupWindow.setAnimationStyle(R.style.AnimBottom);

        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popH = popRoot.getMeasuredHeight();
        int siteViewH = container.getMeasuredHeight();
        // 获取Site点的坐标
        int[] location = new int[2];
        container.getLocationOnScreen(location);

        // showAsDropDown places the popup below the anchor, so moving it up by both heights puts
        // its bottom at the strip's top. For example, popH 300 and siteViewH 120 give yoff -420.
        popupWindow.showAsDropDown(container, 0, -popH - siteViewH,
                Gravity.START);

        popupWindow.setOnDismissListener(this);

        // Tapping anywhere on the guide's root dismisses it through onClick, which in turn
        // triggers onDismiss.
        popRoot.findViewById(R.id.pop_root).setOnClickListener(this);

    }


    /**
     * Changes the opacity of the whole activity window. onDismiss sets it back to 1.0.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(params);
    }

    private FrameLayout contentLayout;
    private OnKeyClickListener keyClickListener;


    @Override
    public void onClick(View view) {
        // Any other clicked view is cast to Button, so only Buttons may be given this listener.
        if (view.getId() == R.id.pop_root) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else {
            if (keyClickListener != null) {
                keyClickListener.onKeyClick(view, ((Button) view).getText().toString());
            }
        }

    }


    public void dismissPopup() {
        // The isShowing check makes this a no-op before the guide is shown or after it is
        // dismissed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setVisibility(int visibility) {
        // Has no effect until show has created the container.
        if (container != null) {
            container.setVisibility(visibility);
        }
    }


    public interface OnKeyClickListener {
        void onKeyClick(View view, String key);
    }
}
