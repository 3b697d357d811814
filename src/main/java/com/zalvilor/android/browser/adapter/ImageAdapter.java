/*
 * Turns a list of ImageItem cells into image views inside the given LinearLayout and sends taps
 * back through OnImageClickListener. Each setItems call rebuilds the whole row, so the caller
 * keeps the list and calls setItems again after any add or remove.
 */
package com.zalvilor.android.browser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.bean.ImageItem;

import java.util.List;

/**
 * Fills a row with one cell per item: a picked picture (a tap removes it) or the "add" cell (a
 * tap asks for a picture).
 */
public class ImageAdapter {

    public interface OnImageClickListener {
        void onAddImage();

        void onImageRemove(ImageItem item);
    }

    private final LinearLayout container;
    private final OnImageClickListener listener;

    public ImageAdapter(LinearLayout container, OnImageClickListener listener) {
        this.container = container;
        this.listener = listener;
    }

    public void setItems(List<ImageItem> items) {
        // Clearing first keeps the row an exact copy of items; without it a second call would
        // append duplicates.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        for (final ImageItem item : items) {
            // attachToRoot is false so the view can be set up before addView; the layout's root
            // must be an ImageView or the cast throws.
            ImageView view = (ImageView) inflater.inflate(R.layout.item_feedback_image, container, false);
            if (item.type == ImageItem.TYPE_ADD) {
                view.setImageResource(R.drawable.ic_feedback_add_image);
            } else {
                view.setImageURI(item.uri);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.type == ImageItem.TYPE_ADD) {
                        listener.onAddImage();
                    } else {
                        listener.onImageRemove(item);
                    }
                }
            });
            container.addView(view);
        }
    }
}
