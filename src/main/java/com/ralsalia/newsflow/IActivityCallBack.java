package com.ralsalia.newsflow;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

/**
 * The host Activity's callbacks that it forwards to the news SDK.
 */
public interface IActivityCallBack {

    void onResume();

    void onPause();

    void onDestroy();

    boolean onBackPressed();

    boolean onKeyDown(int keycode, KeyEvent keyevent);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);
}
