/*
 * Tabbed news page: a RelativeLayout that inflates a search bar, a TabLayout and a ViewPager with
 * one TypeFragment per placement id read from resources. In countries on a fixed list, nothing is
 * built until the stored consent flag is true. checkPrivacyConsent asks for that consent through
 * TaboolaPrivacyDialog. Confirming stores the flag and builds the page. Cancelling moves the page
 * controller back to page 0. refreshFragments passes a refresh to every page.
 */
package com.zalvilor.android.browser.news.taboola;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.ViewPageController;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;
import com.zalvilor.android.browser.util.SystemUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class BrowserNewsView extends RelativeLayout {
    private static final String TAG = "BrowserNewsView";
    private ViewPager viewPager;
    /**
     * fragments and titles are paired by index and passed together to the pager adapter.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private Context context;
    private ViewPageController pageController;

    public BrowserNewsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public BrowserNewsView(@NonNull Context context, ViewPageController pageController) {
        super(context);
        this.context = context;
        this.pageController = pageController;
        initView(context);
    }


    private void initView(Context context) {
        boolean isReceiveTaboola = SharedPreferencesUtils.getBoolean("receive_taboola",false);
        // For a listed country without stored consent, the method returns before inflating, so
        // viewPager stays null and the view is empty.
        if (isEuCountry(SystemUtils.getCountryCode(this.context))&&!isReceiveTaboola) return;

        View view = View.inflate(context, R.layout.view_browser_news, this);
        RelativeLayout rlSearch = view.findViewById(R.id.rl_news_search);

        // A view inflated from XML has no pageController, and so no search view.
        if (pageController != null) {
            rlSearch.addView(pageController.getSearchView(this.context));
        }

        Resources resources = getResources();
        String[] taboolaTitle = resources.getStringArray(R.array.taboola_title);
        titles.addAll(Arrays.asList(taboolaTitle));

        // Each placement id becomes one page, and the titles array supplies the tab labels in the
        // same order.
        final String[] placementId = resources.getStringArray(R.array.taboola_placement_id);
        for (int i = 0; i < placementId.length; i++) {
            fragments.add(TypeFragment.newInstance(placementId[i]));
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tablayout);
        // The context must be a BrowserActivity, because its support FragmentManager hosts the
        // pages.
        TypePageAdapter adapter = new TypePageAdapter(((BrowserActivity) this.context).getSupportFragmentManager());
        adapter.setData(fragments, titles);
        viewPager.setAdapter(adapter);

        // The offscreen limit is the page count, so every page stays alive when tabs are switched.
        viewPager.setOffscreenPageLimit(titles.size());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    public void refreshFragments() {
        // Only pages that are TypeFragment instances are refreshed.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof TypeFragment) {
                    ((TypeFragment) fragment).refreshTaboola();
                }
            }
        }
    }

    public void checkPrivacyConsent(final ChooseCallback callback) {
        // Outside the listed countries, consent is reported as granted without showing a dialog.
        if (!isEuCountry(SystemUtils.getCountryCode(this.context))) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }

        boolean isReceiveTaboola = SharedPreferencesUtils.getBoolean("receive_taboola", false);
        // The dialog appears only when the flag is unset; once consent is stored, later calls
        // report true right away.
        if (!isReceiveTaboola) {
            final TaboolaPrivacyDialog dialog = new TaboolaPrivacyDialog(this.context);
            dialog.setConfirmListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferencesUtils.putBoolean("receive_taboola", true);
                    // initView runs again because the constructor's call returned before inflating
                    // while the flag was unset.
                    initView(context);
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }
            });

            dialog.setCancelListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining moves the page controller back to page 0.
                    pageController.setCurrentPage(0);
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            });
            dialog.show();
        } else if (callback != null) {
            callback.onResult(true);
        }

    }

    private boolean isEuCountry(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return false;
        }
        String euCountries = "be,bg,hr,cy,dk,de,ee,fi,fr,gr,gb,hu,ie,it,lv,lt,lu,mt,nl,at,pl,pt,ro,si,sk,es,cs,cz,se,is,no,ch,li,tr,mk,sr,rs,ad,sm,nb";
        // The code is lowercased and checked against one comma-joined string with a substring
        // test; an empty or null code counts as not listed.
        return euCountries.contains(countryCode.toLowerCase());
    }

    public interface ChooseCallback {
        void onResult(boolean flag);
    }

}
