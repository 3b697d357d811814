/*
 * Subclasses give the layout id and set up their views in initViews; context is kept from onAttach
 * so they can use it from then on.
 */
package com.zalvilor.android.browser.boost.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment whose view is the inflated getLayoutId(); initViews runs right after inflation.
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Runs before the view is returned, so getView() is still null inside initViews.
        initViews(inflater, savedInstanceState);
        return view;
    }

    protected abstract void initViews(LayoutInflater inflater, Bundle savedInstanceState);

    protected abstract int getLayoutId();
}
