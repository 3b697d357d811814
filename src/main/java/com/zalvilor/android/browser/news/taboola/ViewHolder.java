/*
 * RecyclerView holder that wraps one item root view and caches child lookups by id in a
 * SparseArray. Repeated getView calls for the same id therefore call findViewById only once.
 * Instances come from create, which inflates a layout, or from wrap, which adopts an existing
 * view. Every setter goes through getView.
 */
package com.zalvilor.android.browser.news.taboola;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

//通用的ViewHolder，缓存子View
public class ViewHolder extends RecyclerView.ViewHolder {


    private SparseArray<View> viewCache;
    private View rootView;


    private ViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        viewCache = new SparseArray<>();

    }

    public static ViewHolder create(Context context, int resource, ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView attaches item views itself. The parent is
        // passed only so the layout params resolve.
        View itemView = LayoutInflater.from(context).inflate(resource, viewGroup, false);
        return new ViewHolder(itemView);
    }

    public static ViewHolder wrap(View itemView) {
        return new ViewHolder(itemView);
    }


    public <T extends View> T getView(int id) {
        View view = viewCache.get(id);
        // A missing id caches null, and null cannot be told apart from "not cached", so missing
        // ids are searched again on every call.
        if (view == null) {
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        // Unchecked cast. A wrong target type shows up as a ClassCastException at the caller's
        // assignment.
        return (T) view;
    }

    public View getRootView() {

        return rootView;
    }

    //rootView恰有两个子View时返回第二个
    public View getSecondChild() {
        // Throws ClassCastException if the root is not a ViewGroup.
        ViewGroup viewGroup = (ViewGroup) rootView;
        if (viewGroup.getChildCount() == 2) {
            return viewGroup.getChildAt(1);
        }
        return null;
    }


    public void setText(int id, String text) {
        // Throws NullPointerException if the id is not in the item layout. The same holds for
        // every setter below.
        TextView textView = getView(id);
        textView.setText(text);
    }

    public void setTextResource(int id, int resourceId) {
        TextView textView = getView(id);
        textView.setText(resourceId);
    }

    public void setTextColor(int id, int color) {
        TextView textView = getView(id);
        textView.setTextColor(color);
    }


    public void setOnClickListener(int id, View.OnClickListener listener) {
        View view = getView(id);
        view.setOnClickListener(listener);
    }

    public void setBackgroundResource(int id, int resId) {
        View view = getView(id);
        view.setBackgroundResource(resId);
    }


    public void setBackgroundColor(int id, int color) {
        View view = getView(id);
        view.setBackgroundColor(color);
    }


}
