/*
 * Shows a horizontal strip of quick-link tiles and keeps them in step with a local cache, a server
 * request and links added elsewhere. The constructor first shows the cached links, then sends the
 * request; on success the server links go before what is shown, and on error everything is
 * replaced by built-in defaults. One shared list, mlist, holds every change, and each change is
 * pushed to the adapter with replaceData. A long press enters a delete mode and a tap opens the
 * link or the add screen. Links added elsewhere arrive as JSON on a notification topic, so the
 * owner must call onDestory to unsubscribe.
 */
package com.zalvilor.android.browser.view.recommendurl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.ToolBar;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.retrofit.Connections;
import com.zalvilor.android.browser.news.net.Protocol;
import com.zalvilor.android.browser.news.net.ProtocolHandler;
import com.zalvilor.android.browser.retrofit.ProxyProtocolCallback;
import com.zalvilor.android.browser.util.MD5Utils;
import com.calsario.sdk.tools.SystemAttrTool;
import com.wcc.common.base.ActivityStackHelper;
import com.wcc.framework.log.NLog;
import com.wcc.framework.notification.NotificationCenter;
import com.wcc.framework.notification.TopicSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecommendView extends RelativeLayout {

    public static final String RECOMMEND_URL_LIST = "recommend_url_list";

    /**
     * Topic whose events carry one RecommendUrlData as JSON, which mAddRecUrlSubscriber appends to
     * the strip.
     */
    public static final String ADD_REC_URL_NOTI = "add_rec_url_noti";

    /**
     * Link value that marks the add tile: a tap on an item with this link opens
     * AddRecommendActivity instead of loading a page.
     */
    public static final String ADD_BUTTON = "add_button";

    private static final String TAG = "RecommendView";

    RecyclerView recyclerView;

    Context mContext;

    RecommendAdapter mRecommendAdapter;

    View rootView;

    TextView tvDone;

    /**
     * Set by ResponseCallBack (true on any success reply, even an empty one; false on error) and
     * passed to the adapter in onResume.
     */
    private boolean isRequestSuccess = false;

    /**
     * The one list the adapter shows; deletes use adapter positions as indexes into it, so its
     * order must match the adapter's.
     */
    List<RecommendUrlData> mlist;
    List<RecommendUrlData> cache;

    /**
     * Order matters: RecommendUtil.init runs before the cache is read, and initView must create
     * the adapter before replaceData is called; the request goes out last so its reply lands on an
     * already filled list.
     */
    public RecommendView(Context context) {
        super(context);
        RecommendUtil.init();
        mContext = context;
        initView();
        mlist = new ArrayList<>();
        cache = RecommendUtil.getRecommendFromCache();
        if (cache != null && cache.size() > 0) {
            mlist.addAll(cache);
        }
        mRecommendAdapter.replaceData(mlist);

        initData();

    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView() {

        rootView = inflate(mContext, R.layout.view_recommend, this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleview_recommend);
        mRecommendAdapter = new RecommendAdapter(mContext);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        int imageMarginleft = (int) mContext.getResources().getDimension(R.dimen.dp12);
        int verticalMargin = (int) mContext.getResources().getDimension(R.dimen.dp21);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Pads left and vertically (dp12 and dp21) but not on the right, so the last tile can
        // scroll to the edge.
        recyclerView.setPadding(imageMarginleft, verticalMargin, 0, verticalMargin);
        recyclerView.setLayoutParams(layoutParams);
        mRecommendAdapter.registeListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                final RecommendAdapter.CommonUrlItemViewHolder holder = (RecommendAdapter.CommonUrlItemViewHolder) v.getTag();

                // Items that cannot be deleted swallow the long press without entering delete
                // mode; the defaults are built with canDel false, while links from
                // ADD_REC_URL_NOTI are set to true.
                if (!holder.data.canDel) {
                    return true;
                }

                Activity activity = ActivityStackHelper.getCurrentActivity();

                final ToolBar toolBar = (ToolBar) activity.findViewById(R.id.tool_bar);
                tvDone = (TextView) activity.findViewById(R.id.tv_done);

                // Only inside BrowserActivity does delete mode swap the toolbar for the done
                // button; pressing done restores the toolbar and redraws the strip from mlist.
                if (activity != null && activity instanceof BrowserActivity) {
                    toolBar.setVisibility(GONE);
                    tvDone.setVisibility(VISIBLE);
                    tvDone.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toolBar.setVisibility(VISIBLE);
                            tvDone.setVisibility(GONE);
                            mRecommendAdapter.replaceData(mlist);
                        }
                    });
                }

                // Shows this item's delete badge; a click removes the holder's current adapter
                // position from mlist, e.g. tapping the third tile's badge removes mlist index 2,
                // then restores the toolbar and redraws.
                RelativeLayout rlCutDown = (RelativeLayout) v.findViewById(R.id.rl_cut_down);
                rlCutDown.setVisibility(VISIBLE);
                rlCutDown.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        toolBar.setVisibility(VISIBLE);
                        tvDone.setVisibility(GONE);

                        mlist.remove(holder.getAdapterPosition());
                        mRecommendAdapter.replaceData(mlist);
                    }
                });

                return true;
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap hides this item's delete badge before acting, so delete mode ends for the
                // tapped tile.
                view.findViewById(R.id.rl_cut_down).setVisibility(GONE);
                OALogger.logEvent("home_quick_link_click");

                final RecommendAdapter.CommonUrlItemViewHolder tag = (RecommendAdapter.CommonUrlItemViewHolder) view.getTag();

                view.findViewById(R.id.rl_cut_down).setVisibility(GONE);

                // Items with no link do nothing on tap.
                if (TextUtils.isEmpty(tag.data.link)) {
                    return;
                }

                if (ADD_BUTTON.equals(tag.data.link)) {
                    mContext.startActivity(new Intent(mContext, AddRecommendActivity.class));
                    OALogger.logEvent("add_url_times");
                    return;
                }

                // The link is loaded by the current BrowserActivity's UI; from any other activity
                // the tap only logs the event.
                Activity activity = ActivityStackHelper.getCurrentActivity();

                if (activity != null && activity instanceof BrowserActivity) {
                    ((BrowserActivity) activity).getController().getUi().loadUrl(tag.data.link, false);
                }
            }
        });

        recyclerView.setAdapter(mRecommendAdapter);
        recyclerView.setLayoutParams(recyclerView.getLayoutParams());

        // The subscription lasts until onDestory unsubscribes it.
        NotificationCenter.getInstance().subscribe(ADD_REC_URL_NOTI, mAddRecUrlSubscriber);

    }

    /**
     * Parses the event JSON, marks the link deletable and appends it, so a new link shows after
     * all existing tiles.
     */
    private TopicSubscriber<String> mAddRecUrlSubscriber = new TopicSubscriber<String>() {
        @Override
        public void onEvent(String topicId, String event) {
            RecommendUrlData data = new Gson().fromJson(event, RecommendUrlData.class);
            data.canDel = true;
            mlist.add(data);
            mRecommendAdapter.replaceData(mlist);
        }
    };

    /**
     * The signature is the MD5 of "country&package&salt", e.g. "US&com.zalvilor.android.browser&" plus
     * the salt. With no country it is "package&salt", and an empty country is sent.
     */
    private void initData() {
        RecommendUrlService service = Connections.createService(RecommendUrlService.class);
        String country = Locale.getDefault().getCountry();
        String countryKeyStr = "";
        // Locale.getCountry gives an empty string for a locale with no region, and the key then
        // drops the country and its separator; for en_US the country is "US".
        if (TextUtils.isEmpty(country)) {
            country = "";
            countryKeyStr = "com.zalvilor.android.browser" + "&" + "SIGN_SALT_PLACEHOLDER";
        } else {
            countryKeyStr = country + "&" + "com.zalvilor.android.browser" + "&" + "SIGN_SALT_PLACEHOLDER";
        }
        String md5Str = MD5Utils.md5(countryKeyStr);
        // The reply reaches ResponseCallBack through ProxyProtocolCallback.
        service.loadRecommendUrlList(country, "com.zalvilor.android.browser", SystemAttrTool.getCuref(), md5Str)
                .enqueue(new ProxyProtocolCallback<List<RecommendUrlData>>(new ResponseCallBack()));
    }

    /**
     * Reapplies the current layout params to force a new layout and rebinds every item after a
     * configuration change.
     */
    public void onConfigurationChanged() {
        RelativeLayout.LayoutParams lp = (LayoutParams) recyclerView.getLayoutParams();

        recyclerView.setLayoutParams(lp);
        mRecommendAdapter.notifyDataSetChanged();

    }

    /**
     * Must be called when the view is discarded; otherwise NotificationCenter keeps the
     * subscriber, and through it this view, alive.
     */
    public void onDestory() {
        NotificationCenter.getInstance().unsubscribe(ADD_REC_URL_NOTI, mAddRecUrlSubscriber);
    }

    /**
     * Hides the done button if delete mode ever created it, then redraws with the request outcome
     * flag.
     */
    public void onResume() {
        if (tvDone != null){
            tvDone.setVisibility(GONE);
        }
        mRecommendAdapter.replaceData(mlist, isRequestSuccess);
    }

    /**
     * Five built-in links, none of them deletable; "Stories" has no icon name. The local list
     * shadows the field.
     */
    private List<RecommendUrlData> getDefaultData() {
        List<RecommendUrlData> mlist = new ArrayList<>();
        mlist.add(new RecommendUrlData("facebook", "ic_browser_recommend_facebook",
                "https://go.redirect.example/link/facebook?from=home_browser",false));
        mlist.add(new RecommendUrlData("ebay", "ic_browser_recommend_ebay",
                "https://go.redirect.example/link/ebay?from=home_browser",false));
        mlist.add(new RecommendUrlData("Booking", "ic_browser_recommend_booking",
                "https://go.redirect.example/link/booking?from=home_browser",false));
        mlist.add(new RecommendUrlData("Stories", null,
                "https://go.redirect.example/link/news?from=home_browser",false));
        mlist.add(new RecommendUrlData("Amazon", "ic_browser_recommend_amazon",
                "https://go.redirect.example/link/amazon?from=home_browser",false));
        return mlist;
    }

private class ResponseCallBack implements ProtocolHandler<List<RecommendUrlData>> {

    @Override
    public void onSuccess(Protocol<List<RecommendUrlData>> protocol) {
        isRequestSuccess = true;
        // Example: shown [A, B], server [X, Y] gives [X, Y, A, B]; no de-duplication is done, so a
        // server link already cached appears twice.
        if (protocol.data != null && protocol.data.size() > 0) {
            // Server links come first and the links already shown follow them.
            List<RecommendUrlData> current = new ArrayList<>(mlist);
            mlist.clear();
            mlist.addAll(protocol.data);
            mlist.addAll(current);
            mRecommendAdapter.replaceData(mlist);
        } else {
            // An empty reply leaves the cached and added links as they are.
            NLog.log(TAG, "RecommendUrlList is empty");
        }
    }

    @Override
    public void onError(int code, String msg) {
        NLog.log(TAG, "request fail code is : %d, message is :%s", code, msg);
        // On error the cached and user-added links are dropped and only the defaults remain.
        mlist.clear();
        mlist.addAll(getDefaultData());
        mRecommendAdapter.replaceData(mlist, false);
        isRequestSuccess = false;
    }
}

}
