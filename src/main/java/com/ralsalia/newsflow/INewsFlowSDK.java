package com.ralsalia.newsflow;

import android.view.View;
import android.view.ViewGroup;

/**
 * What a host app calls on the news SDK besides the Activity callbacks.
 */
public interface INewsFlowSDK {

    View getView();

    void attachDetailView(ViewGroup container);

    void refresh();

    void preloadNews();

    void setDisplayFlag(boolean flag);

    void reportSessionStart();

    void reportSessionEnd();
}
