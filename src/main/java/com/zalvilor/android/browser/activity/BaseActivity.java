package com.zalvilor.android.browser.activity;

import android.app.Activity;
import android.view.View;

/**
 * Base of the app's plain (framework ActionBar) screens. Screens that register themselves as
 * click listener override onClick.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
