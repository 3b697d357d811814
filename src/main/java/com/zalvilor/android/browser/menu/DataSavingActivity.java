/*
 * Screen for the data-saving feature, driven by two preference values: the "data_save_open" toggle
 * and the "data_save_count" figure. onCreate inflates the layout, wires the click handlers, sets
 * the labels from the toggle, and then shows the stats. The refresh button turns the toggle on if
 * it is off and relabels the views, and it shows a tip toast every time. The stats step animates
 * the saved count after a one-second delay and fills four per-feature fields chosen by the exact
 * count.
 */
package com.zalvilor.android.browser.menu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.util.DisplayUtil;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;
import com.zalvilor.android.browser.util.SystemTintBarUtils;
import com.zalvilor.android.browser.util.ToastUtil;
import com.zalvilor.android.browser.view.RollTextView;

public class DataSavingActivity extends Activity implements View.OnClickListener {

    public static final String EXTRA_DATA_KEY = "extra_data";

    private TextView mSwitchView;
    private TextView mRefreshView;

    /**
     * Stays 0 unless the toggle is on when the stats are shown.
     */
    private int mSavingCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_saving);
        SystemTintBarUtils.applyTintBar(this);
        DisplayUtil.setupDisplay(this);
        initViews();

        showSavingStats();
        OALogger.logEvent("saving_data_page");
    }

    private void initViews() {
        mSwitchView = (TextView)findViewById(R.id.data_saving_switch);
        mRefreshView = (TextView) findViewById(R.id.tv_refresh);
        updateSwitchText();

        mRefreshView.setOnClickListener(this);
        findViewById(R.id.actionbar_left_icon).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(getString(R.string.data_saving));
    }

    /**
     * Each toggle state sets both the switch text and the refresh button text.
     */
    private void updateSwitchText() {
        if (SharedPreferencesUtils.getBoolean("data_save_open", false)) {
            mSwitchView.setText(getString(R.string.data_saving_switch_on));
            mRefreshView.setText(getString(R.string.refresh_data_saving));
        } else {
            mSwitchView.setText(getString(R.string.data_saving_switch_off));
            mRefreshView.setText(getString(R.string.start_to_data_saving));
        }
    }

    private void showSavingStats() {
        getIntent().getIntExtra(EXTRA_DATA_KEY, 0);

        final RollTextView rollTextView = (RollTextView) findViewById(R.id.saving_count);
        // The stored count is read only while saving is on, so an off toggle shows 0 even if a
        // count is stored.
        if (SharedPreferencesUtils.getBoolean("data_save_open", false)) {
            mSavingCount = SharedPreferencesUtils.getInt("data_save_count", 0);
        }

        // Delays the rolling number by 1000 ms through a Handler on the UI thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rollTextView.updateNumber(mSavingCount, true);
            }
        }, 1000);

        TextView websiteProxy = (TextView) findViewById(R.id.website_proxy);
        TextView superImage = (TextView) findViewById(R.id.super_image);
        TextView adBlocker = (TextView) findViewById(R.id.ad_blocker);
        TextView smartTran = (TextView) findViewById(R.id.smart_transcoding);

        // Matches exact values only. For example, a count of 60 falls to the default branch, and
        // every field shows 0KB.
        switch (mSavingCount) {
            case 45: {
                websiteProxy.setText("10KB");
                superImage.setText("15KB");
                adBlocker.setText("10KB");
                smartTran.setText("10KB");
                break;
            }
            case 75: {
                websiteProxy.setText("15KB");
                superImage.setText("25KB");
                adBlocker.setText("15KB");
                smartTran.setText("20KB");
                break;
            }
            case 105: {
                websiteProxy.setText("35KB");
                superImage.setText("20KB");
                adBlocker.setText("15KB");
                smartTran.setText("35KB");
                break;
            }
            default: {
                websiteProxy.setText("0KB");
                superImage.setText("0KB");
                adBlocker.setText("0KB");
                smartTran.setText("0KB");
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.actionbar_left_icon) {
            finish();
        } else if (id == R.id.tv_refresh) {
            // The toast appears on every tap. When saving is already on, the toast is the only
            // effect.
            boolean dataSavingToggle = SharedPreferencesUtils.getBoolean("data_save_open", false);
            ToastUtil.showToast(this, getString(R.string.data_saving_tips));
            if (!dataSavingToggle) {
                OALogger.logEvent("start_saving_data");
                // Turning saving on updates the labels directly but leaves the count and the
                // per-feature figures as they were until the screen is opened again.
                SharedPreferencesUtils.putBoolean("data_save_open", true);
                mSwitchView.setText(getString(R.string.data_saving_switch_on));
                mRefreshView.setText(getString(R.string.refresh_data_saving));
            }
        }
    }
}
