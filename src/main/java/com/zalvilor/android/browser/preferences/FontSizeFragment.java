/*
 * Builds the text size page in code: a SeekBar whose steps map to percentages, and a sample line
 * sized from the same percent. Each move of the slider writes the new percent at once, with apply,
 * to BrowserSettings' preferences. No separate save step exists.
 */
package com.zalvilor.android.browser.preferences;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.R;

/**
 * Page text size: a slider from 50% to 200% in steps of 10, stored as "text_size" (percent), with
 * a sample line at that size.
 */
public class FontSizeFragment extends BasePreferenceFragment {

    public static final String KEY_TEXT_SIZE = "text_size";
    private static final int MIN = 50;
    private static final int STEP = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView sample = new TextView(getActivity());
        sample.setText(R.string.pref_text_size_sample);
        final SeekBar seekBar = new SeekBar(getActivity());
        // (200 - 50) / 10 gives 15 steps, so progress 0 to 15 covers 50% to 200%.
        seekBar.setMax((200 - MIN) / STEP);
        int percent = BrowserSettings.getInstance().getPreferences().getInt(KEY_TEXT_SIZE, 100);
        // The stored percent maps back to a step: 100 gives (100 - 50) / 10 = 5, and an off-grid
        // value rounds down. The listener is attached only after this, so setting the starting
        // position writes nothing back.
        seekBar.setProgress((percent - MIN) / STEP);
        showSample(sample, percent);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Converts a step back to a percent: progress 7 gives 50 + 70 = 120.
                int value = MIN + progress * STEP;
                BrowserSettings.getInstance().getPreferences().edit().putInt(KEY_TEXT_SIZE, value).apply();
                showSample(sample, value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        layout.addView(seekBar);
        layout.addView(sample);
        return layout;
    }

    private static void showSample(TextView sample, int percent) {
        // Scales a 16sp base size: 120% gives 16 * 120 / 100 = 19.2sp.
        sample.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f * percent / 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getString(R.string.pref_text_size));
    }
}
