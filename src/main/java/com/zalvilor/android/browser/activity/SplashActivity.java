/*
 * Shows a first-run splash with a start button and a privacy link, or skips straight to
 * BrowserActivity when a first-install value is already stored. Pressing start stores the app's
 * version code under firstInstallKey, so any later launch with a nonzero stored value bypasses
 * this screen.
 */
package com.zalvilor.android.browser.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.AppUtil;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;

public class SplashActivity extends BaseActivity {

    private String firstInstallKey = "first_install";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The stored value defaults to 0 when absent, so the buttons are shown only on a first run
        // or when the stored version code is 0.
        if (SharedPreferencesUtils.getInt(firstInstallKey,0)!=0){
            startActivity(new Intent(this, BrowserActivity.class));
            finish();
        }else{
          setupButtons();
        }
    }

    private void setupButtons() {
        findViewById(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.putInt(firstInstallKey, AppUtil.getVersionCode(SplashActivity.this));
                startActivity(new Intent(SplashActivity.this, BrowserActivity.class));
                finish();
            }
        });
        TextView privacyTV = (TextView) findViewById(R.id.tv_privacy);
        // setFlags replaces all of the paint's flags rather than adding one, which is why
        // anti-aliasing is switched back on in the next line.
        privacyTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        privacyTV.getPaint().setAntiAlias(true);//抗锯齿
        privacyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PrivacyActivity on top of the splash without finishing it, so back returns
                // here.
                startActivity(new Intent(SplashActivity.this, PrivacyActivity.class));
            }
        });
    }
}
