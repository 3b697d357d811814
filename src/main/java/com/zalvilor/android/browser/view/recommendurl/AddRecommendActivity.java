/*
 * Hosts a two-tab pager for adding a recommended link, with a bookmark list tab and a custom entry
 * tab. onCreate sets the layout, builds the custom action bar, then creates mList before init
 * fills it with both fragments and gives them to the pager. The tab strip is styled and then bound
 * to the pager after the pager has its adapter. The action-bar left icon and the home menu item
 * both finish the activity, and each fragment also finishes it after posting a link.
 */
package com.zalvilor.android.browser.view.recommendurl;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.DisplayUtil;
import com.zalvilor.android.browser.util.SystemTintBarUtils;
import com.zalvilor.android.browser.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class AddRecommendActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Page fragments in tab order: index 0 is bookmarks and index 1 is custom. The order must
     * match the titles in TabAdapter.
     */
    private List<Fragment> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_recommend);
        initActionBar(getString(R.string.add_link));
        // The list must exist before init adds to it, and TabAdapter.getItem reads from it.
        mList = new ArrayList<Fragment>();
        init();
        DisplayUtil.adjustActivityDisplay(this);
        SystemTintBarUtils.setSystemBarTint(this);
    }

  // 加载不同的fragment，显示书签和自定义两个页面
    private void init() {
        mList.add(new AddRecBookmkFragment());
        mList.add(new AddRecCusFragment());

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.indicator_recommend);

        tabs.setScrollOffset(0);//tab的点击效果，选中Tab如果不在缺图里面，则将其自动移动到可视范围
        tabs.setIndicatorHeight(DisplayUtil.dip2px(this, 2.0F));
        tabs.setIndicatorColor(getResources().getColor(R.color.indicator_add_rec));
        tabs.setDividerColor(getResources().getColor(R.color.divider_add_rec_url));//分割线的颜色
        tabs.setTextColor(getResources().getColor(R.color.add_rec_default));//字体颜色

        ViewPager pager = (ViewPager) findViewById(R.id.viewpager_combo);
        pager.setAdapter(new TabAdapter(getSupportFragmentManager()));

        tabs.setViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.combined, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home item ends the screen the same way the custom left icon does in onClick.
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Registered by initActionBar only on the custom action bar's left icon.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.actionbar_left_icon == id) {
            this.finish();
        }
    }

  // 初始化顶部导航栏
    private void initActionBar(String title) {
        // Without a framework action bar, the custom title view and its back icon are not set up.
        ActionBar actionBar = this.getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.layout_custom_actionbar);
        View customView = actionBar.getCustomView();
        customView.findViewById(R.id.actionbar_left_icon).setOnClickListener(this);
        ((TextView) customView.findViewById(R.id.actionbar_title)).setText(title);
    }

    /**
     * getItem returns the instances already built in mList instead of creating new ones. The page
     * count comes from titles, which always has 2 entries, so mList must hold at least two
     * fragments.
     */
    class TabAdapter extends FragmentStatePagerAdapter {
        private String[] titles;

        TabAdapter(FragmentManager fm) {
            super(fm);
            titles = new String[2];
            titles[0] = getResources().getString(R.string.bookmarks);
            titles[1] = getResources().getString(R.string.customization);
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A null or empty title gives a null page title.
            return null == titles[position] || titles[position].equals("") ?
                    null : titles[position];
        }
    }
}
