/*
 * Result screen shown after a boost: a RecyclerView list with a head item at index 0, an optional
 * ad item at index 1 and an optional rating item. newInstance stores the page state in arguments.
 * onCreateView creates the adapter and list and logs a page-view event tagged with the network
 * state. readArguments then copies the arguments into fields and initRecyclerView builds the
 * items. The host BoostActivity is asked to show its native ad and rate content, and showAdvertise
 * and updateRateContent accept an ad bean and rate text from outside. items is handed to the
 * adapter, and each change to it here is followed by refreshAdapter.
 */
package com.zalvilor.android.browser.boost.complete;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.ad.AdBean;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.boost.complete.ad.AdvertiseFullItem;
import com.zalvilor.android.browser.boost.complete.ad.AdvertiseFullView;
import com.zalvilor.android.browser.boost.complete.head.CompleteHeadItem;
import com.zalvilor.android.browser.boost.complete.head.CompleteHeadView;
import com.zalvilor.android.browser.boost.complete.head.HeadAnimView;
import com.zalvilor.android.browser.boost.complete.score.LanguageItem;
import com.zalvilor.android.browser.boost.complete.score.ScoreItemView;
import com.zalvilor.android.browser.boost.complete.score.ScoreView;
import com.zalvilor.android.browser.boost.recyclerviewofmutitype.Item;
import com.zalvilor.android.browser.boost.recyclerviewofmutitype.MutiAdapter;
import com.zalvilor.android.browser.boost.ui.BaseFragment;
import com.zalvilor.android.browser.boost.ui.BoostActivity;
import com.zalvilor.android.browser.boost.view.ResUtil;
import com.zalvilor.android.browser.mudule.view.Configurations;
import com.zalvilor.android.browser.util.NetworkUtils;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;
import com.wcc.framework.log.NLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompleteFragment extends BaseFragment implements ScoreItemView.ItemClick {


    private final static String TAG = "CompleteFragment";

    private int pageType;

    /**
     * true selects the best-state head: a fixed title and an empty description.
     */
    private boolean isBestState;

    /**
     * Amount of memory freed, highlighted in the head description when not in the best state;
     * cleanedUnit follows it.
     */
    private String cleanedValue;

    private String cleanedUnit;

    /**
     * Head title in the non-best state; left unset when empty.
     */
    private String boostString;

    private CompleteHeadView headView;

    private LanguageItem languageItem;

    private RecyclerView recyclerView;

    private MutiAdapter adapter;

    /**
     * List content in display order; the head sits at index 0 once initRecyclerView has run.
     */
    final List<Item> items = new ArrayList<>();

    private SparseBooleanArray checkedStates;

    private boolean initialized = false;

    private ScoreItemView scoreItemView;

    private ScoreView scoreView;

    private AnimationEndListener animationEndListener;

    private boolean animationDone;

    private CompleteHeadItem headItem;


    /**
     * Arguments survive fragment re-creation; readArguments copies them back into fields.
     */
    public static CompleteFragment newInstance(int pageType, boolean isBestState, String cleanedValue, String cleanedUnit, String boostString) {
        CompleteFragment fragment = new CompleteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        bundle.putBoolean("isBestState", isBestState);
        bundle.putString("cleanedValue", cleanedValue);
        bundle.putString("cleanedUnit", cleanedUnit);
        bundle.putString("boostString", boostString);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NLog.log(BoostActivity.tag, "fragment onCreateView");
        // The view from the base class must contain R.id.recycleView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        adapter = new MutiAdapter(items);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        HashMap<String, String> eventParamsMap = new HashMap<>();
        if (NetworkUtils.isNetworkAvailable()) {
            eventParamsMap.put("network_state", "network_available");
        } else {
            eventParamsMap.put("network_state", "network_unavailable");
        }

        OALogger.recordEventWithParams("boost_last_pv", eventParamsMap);
        // Must come after adapter and recyclerView are assigned, because it ends in
        // initRecyclerView, which uses both.
        readArguments();
        // The host is cast to BoostActivity, so any other host would throw ClassCastException; the
        // check skips the calls while the fragment is detached.
        if (isAdded() && getActivity() != null) {
            ((BoostActivity) getActivity()).showNativeAd();
            ((BoostActivity) getActivity()).showBoostRateContent();
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NLog.log(BoostActivity.tag, "fragment onCreate");
    }

    @Override
    protected void initViews(LayoutInflater inflater, Bundle savedInstanceState) {

    }

    /**
     * A null bundle leaves the fields at 0, false and null, but the list is still built.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = bundle.getInt("pageType");
            isBestState = bundle.getBoolean("isBestState");
            cleanedValue = bundle.getString("cleanedValue");
            cleanedUnit = bundle.getString("cleanedUnit");
            boostString = bundle.getString("boostString");
        }
        initRecyclerView();

    }

    @Override
    protected int getLayoutId() {

        return R.layout.result_fragment_complete;
    }

    private boolean isRateEnabled() {
        // Rating is offered only when the module list in Configurations contains
        // "browser_boost_rate".
        return Configurations.getInstance().getModules().contains("browser_boost_rate");
    }

    private CompleteHeadItem createHeadItem() {
        CompleteHeadItem headItem = new CompleteHeadItem();
        headItem.setImageResourceId(R.drawable.result_complete_icon);

        // In the best state only the title is shown. Otherwise the description combines the
        // release text, cleanedValue in yellow and cleanedUnit in white, and the title is
        // boostString when it is not empty.
        if (isBestState) {
            headItem.setDescription("");
            headItem.setTitle(ResUtil.getString(getActivity(), R.string.result_junk_boost_best_state));
            headItem.setBackgroundColorId(R.color.result_main_title_color);
        } else {
            // Colors are written into the font tags as decimal int strings, taken from the
            // resource and from parseColor; Html.fromHtml turns the markup into a styled
            // CharSequence.
            int whiteInt = ResUtil.getColor(getActivity(), R.color.white);
            String whiteColor = whiteInt + "";
            int yellowInt = Color.parseColor("#FFC81A");
            String yellowColor = yellowInt + "";
            String description = "<html><body><font color=" + whiteColor + ">" + ResUtil.getString(getActivity(), R.string.result_boost_memory_release) + "</font><font color=" + yellowColor + ">" + cleanedValue + "</font><font color=" + whiteColor + ">" + cleanedUnit + "</font></body></html>";
            headItem.setDescription(Html.fromHtml(description));
            if (!TextUtils.isEmpty(boostString)) {
                headItem.setTitle(boostString);
            }
            headItem.setBackgroundColorId(R.color.result_main_title_color);
        }

        return headItem;
    }

    /**
     * Colors only the first occurrence: for "Saved 20MB" and "20MB" the span covers 6 to 10. If
     * the highlight is absent, the text comes back unstyled.
     */
    private CharSequence highlightText(int color, String text, String strHighlight) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int where = text.indexOf(strHighlight);
        if (where != -1) {
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            builder.setSpan(span, where, where + strHighlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public void initRecyclerView() {
        NLog.log(BoostActivity.tag, "initRecyclerView");
        ScrollSpeedLinearLayoutManger layoutManager = new ScrollSpeedLinearLayoutManger(context);

        headItem = createHeadItem();
        // The head goes in front of anything already in items; items is not cleared, so each call
        // adds another head.
        items.add(0, headItem);
        headView = new CompleteHeadView();
        adapter.registerProvider(CompleteHeadItem.class, headView);

        // The preference defaults to true and onRateClick sets it false, so after a rate tap the
        // rating item is not built again.
        boolean isNeedShowRate = SharedPreferencesUtils.getBoolean("has_boost_rate_click", true);
        if (isRateEnabled() && isNeedShowRate) {
            languageItem = new LanguageItem();
            scoreItemView = new ScoreItemView(getContext());
            scoreItemView.setListener(this);
            scoreView = new ScoreView(getContext(), scoreItemView);
            items.add(languageItem);
            adapter.registerProvider(LanguageItem.class, scoreView);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new FadeInUpAnimator());

        refreshAdapter();
    }


    /**
     * Does nothing until the rating view exists, i.e. when rating is disabled or was already
     * clicked.
     */
    public void updateRateContent(String content) {
        if (scoreItemView != null) {
            scoreItemView.setRateContent(content);
        }
    }

    public void showAdvertise(AdBean adBean) {
        if (adapter != null) {
            // Does nothing before onCreateView creates the adapter. An ad item already at index 1
            // is replaced, so repeated calls keep a single ad directly under the head, and a fresh
            // AdvertiseFullView for this bean is registered for it.
            if (items.size() > 1 && items.get(1) instanceof AdvertiseFullItem) {
                items.remove(1);
            }
            AdvertiseFullItem advertiseFullItem = new AdvertiseFullItem();
            items.add(1, advertiseFullItem);
            AdvertiseFullView advertiseFullView = new AdvertiseFullView(getContext(), adBean);
            adapter.registerProvider(AdvertiseFullItem.class, advertiseFullView);
            refreshAdapter();
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the list reference makes getHeadAnimView return null afterwards, so
        // startHeadAnimation does nothing once the fragment is destroyed.
        if (recyclerView != null) {
            recyclerView = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public static String getFragmentName() {
        return TAG;
    }

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    public void setAnimationEndListener(AnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    public void setAnimationDone(boolean animationDone) {
        this.animationDone = animationDone;
    }

    @Override
    public void onRateClick() {
        // Storing false keeps the rating item off later screens. The first LanguageItem is also
        // removed from this one before the store page opens through ACTION_VIEW with this app's
        // package name.
        SharedPreferencesUtils.putBoolean("has_boost_rate_click", false);
        OALogger.recordEvent("boost_rate_click");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item instanceof LanguageItem) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            items.remove(index);
        }
        refreshAdapter();
        goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName()));
        getContext().startActivity(goToMarket);
    }

    public void startHeadAnimation() {

        HeadAnimView headAnimView = getHeadAnimView();
        if (headAnimView == null) {
            return;
        }
        // After a 5 s delay the whole list slides up over 1 s by the head's layout height; e.g. a
        // 600px head ends at translationY -600.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(recyclerView, "translationY", 0, -headAnimView.getLayoutParams().height);
        translationY.setDuration(1000);
        translationY.setStartDelay(5000);
        translationY.start();
    }

    @Nullable
    public HeadAnimView getHeadAnimView() {
        if (this.recyclerView != null) {
            try {

                // getChildAt(0) is the first laid-out child, which is the head only while the list
                // is scrolled to the top; any exception is treated as having no head.
                View view = this.recyclerView.getChildAt(0);
                if (view instanceof HeadAnimView) {
                    return (HeadAnimView) view;
                }
            } catch (Exception ignored) {

            }
        }
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // reset the support library's child fragment manager via reflection
        try {
            // Clears the support Fragment's private mChildFragmentManager field after detach; if
            // the field is missing or not accessible, the exception is swallowed and detach still
            // completes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");

            childFragmentManager.setAccessible(true);

            childFragmentManager.set(this, null);

        } catch (Exception ignored) {

        }
    }
}
