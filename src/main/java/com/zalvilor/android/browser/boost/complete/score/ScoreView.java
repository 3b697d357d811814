/*
 * Adapts the result list's base item view for score rows. It creates each row holder around an
 * empty full-width FrameLayout and binds it by handing the context, one ScoreItemView supplied at
 * construction and that frame to bindScoreView from BaseResultItemView. Replacing the
 * ScoreItemView through the setter changes what later binds use.
 */
package com.zalvilor.android.browser.boost.complete.score;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalvilor.android.browser.boost.complete.BaseResultItemView;

public class ScoreView extends BaseResultItemView<LanguageItem, ScoreView.ScoreHolder> {

    private Context mContext;
    private ScoreItemView scoreItemView;

    public ScoreView( Context mContext,ScoreItemView itemView){

        this.mContext = mContext;
        this.scoreItemView = itemView;
    }

    public ScoreItemView getScoreItemView() {
        return scoreItemView;
    }

    public void setScoreItemView(ScoreItemView scoreItemView) {
        this.scoreItemView = scoreItemView;
    }

    @NonNull
    @Override
    protected ScoreHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Built from the stored context rather than the given inflater or parent: width
        // MATCH_PARENT, height WRAP_CONTENT.
        FrameLayout mainView = new FrameLayout(mContext);
        mainView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ScoreHolder(mainView);
    }

    @Override
    protected void bindViewHolder(@NonNull ScoreHolder holder, @NonNull LanguageItem item, int position) {
        // The item and position are not read; each bind passes the same stored ScoreItemView.
        bindScoreView(mContext,scoreItemView,holder.mainView);
    }

    public static class ScoreHolder extends RecyclerView.ViewHolder{
        private FrameLayout mainView;
        public ScoreHolder(View itemView) {
            super(itemView);
            mainView = (FrameLayout) itemView;
        }
    }

}
