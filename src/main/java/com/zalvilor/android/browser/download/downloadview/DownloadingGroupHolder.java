/*
 * Header row for the downloading section. It wraps a DownloadingItemHolder built on the same root
 * view and forwards bind, attachAdapter and setText calls to it. The item_group title id is the
 * exception and is set directly on this holder's view.
 */
package com.zalvilor.android.browser.download.downloadview;

import android.view.View;
import android.widget.TextView;

import com.arialyy.aria.core.common.AbsEntity;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.download.DownloadActivity;

public class DownloadingGroupHolder extends DownloadAdapter.ViewHolder {
    DownloadingItemHolder itemHolder;
    public DownloadingGroupHolder(DownloadActivity activity, View v) {
        super(activity,v);
        itemHolder = new DownloadingItemHolder(activity, v);
    }

    @Override
    public void setText(int id, CharSequence text) {
        // Only the header title id is set here, by a direct cast without a null check. Every other
        // id is handed to the wrapped holder.
        if(id == R.id.item_group) {
            ((TextView) itemView.findViewById(id)).setText(text);
        }else{
            itemHolder.setText(id,text);
        }
    }

    @Override
    public void bind(AbsEntity entity) {
        // Binding is fully delegated. The header entity carries only its section title in str.
        itemHolder.bind(entity);
    }

    @Override
    protected void attachAdapter(DownloadAdapter adapter) {
        itemHolder.attachAdapter(adapter);
    }
}
