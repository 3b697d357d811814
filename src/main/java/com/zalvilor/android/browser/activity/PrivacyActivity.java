package com.zalvilor.android.browser.activity;

import android.os.Bundle;

import com.zalvilor.android.browser.R;

/**
 * The privacy policy page opened from the first-run screen.
 */
public class PrivacyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.splash_privacy);
        setContentView(R.layout.activity_privacy);
    }
}
