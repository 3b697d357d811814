/*
 * RecyclerView provider for the result header row. Creating a holder builds a HeadAnimView that
 * fills the row; binding copies a CompleteHeadItem's icons, color, title and description into it
 * and then starts its animation with no delay. Each holder starts its animation at most once,
 * attaching the provider's listeners first when they are set.
 */
package com.zalvilor.android.browser.boost.complete.head;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilor.android.browser.boost.recyclerviewofmutitype.Item;
import com.zalvilor.android.browser.boost.recyclerviewofmutitype.ItemViewProvider;
import com.zalvilor.android.browser.boost.view.ResUtil;

public class CompleteHeadView extends ItemViewProvider {

    private int viewType;
    private Context context;
    private boolean singleAnimator;

    public CompleteHeadView(int viewType) {
        this.viewType = viewType;
    }

    public CompleteHeadView() {

    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return createHeaderViewHolder(inflater, container);
    }

    @NonNull
    protected HeaderViewHolder createHeaderViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // Context is captured here and reused by bind to resolve the background color, so a holder
        // must be created before any bind.
        context = inflater.getContext();
        // The field keeps only the most recently created view.
        headAnimView = new HeadAnimView(context);
        headAnimView.setSingalAnimator(singleAnimator);
        return new HeaderViewHolder(headAnimView);
    }

    protected void bindHeaderViewHolder(@NonNull HeaderViewHolder viewHolder, @NonNull CompleteHeadItem dataItem, int position) {
        viewHolder.animView.setImageResourceId(dataItem.getImageResourceId());
        viewHolder.animView.setSmallImageResourceId(dataItem.getSmallImageResourceId());
        viewHolder.animView.setBackgroundColor(ResUtil.getColor(context,dataItem.getBackgroundColorId()));
        // Description and title are set before startAnimation because HeadAnimView decides whether
        // to hide the description when it builds and starts its animator set.
        if (dataItem.getSpannableDescription() != null) {
            // The SpannableStringBuilder overload is chosen at compile time here, so only
            // HeadAnimView's spannable description is filled on this path.
            viewHolder.animView.setDescription(dataItem.getSpannableDescription());
        } else {
            viewHolder.animView.setDescription(dataItem.getDescription());
        }
        if (dataItem.getSpannableTitle() != null) {
            viewHolder.animView.setTitle(dataItem.getSpannableTitle());
        } else {
            viewHolder.animView.setTitle(dataItem.getTitle());
        }
        viewHolder.animView.setIsHasOneItem(dataItem.getHasOneItem());
        // Zero delay still posts the start, so it runs after the current bind returns.
        viewHolder.startAnimation(0);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Item dataItem, int position) {
        bindHeaderViewHolder((HeaderViewHolder) viewHolder, (CompleteHeadItem) dataItem, position);
    }

    /**
     * Listener handed to the HeadAnimView when its animation starts.
     */
    private HeadAnimView.AntivirusResultAnimatorListener antivirusListener = null;
    private HeadAnimView headAnimView;
    private HeadAnimView.AnimatorSetEnd animatorSetEndListener;

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeadAnimView animView;
        private boolean animationStarted = false;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            animView = (HeadAnimView) itemView;
            // Full width and height of the RecyclerView; the collapse animation later shrinks the
            // height through these same layout params.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
            animView.setLayoutParams(lp);
        }

        public void startAnimation(long delayMillis) {
            // Guard per holder: a rebind of a recycled holder does not restart or re-register
            // anything.
            if (animationStarted) {
                return;
            }
            if (animView != null) {
                animationStarted = true;
                if (antivirusListener != null) {
                    animView.setAntivirusResultAnimatorListener(antivirusListener);
                }
                if (animatorSetEndListener != null) {
                    animView.setOnAnimatorSetEndListener(animatorSetEndListener);
                }
                animView.startAnimationDelayed(delayMillis);
            }
        }
    }
}
