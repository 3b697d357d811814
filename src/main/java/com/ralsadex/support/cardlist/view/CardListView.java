/*
 * A scrolling card list. On inflation it finds its CardsContainer by id, and populateCards fills
 * it with one view per adapter entry. The adapter reports removals, insertions and reorders
 * through observer callbacks that edit the container's children, matching views to cards by tag
 * reference. The lifecycle and persistence calls from ICardList are forwarded to the adapter once
 * one is set. A long press reveals a card's delete button, and the next touch down outside that
 * button hides it. Scrolling advances per-card viewed flags kept in the adapter.
 */
package com.ralsadex.support.cardlist.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralsadex.support.cardlist.CardListAdapter;
import com.ralsadex.support.cardlist.R;
import com.ralsadex.support.cardlist.ViewVisableUtil;
import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.interfaces.ICardList;
import com.ralsadex.support.cardlist.utils.Constant;
import com.wcc.framework.log.NLog;

import java.util.ArrayList;
import java.util.List;

public class CardListView extends ScrollView
        implements View.OnLongClickListener, CardListAdapter.AdaperObserver, ICardList {
    private CardsContainer cardsContainer;
    private CardListAdapter adapter;
    /**
     * The most recently revealed delete button, kept so that dispatchTouchEvent can hide it.
     */
    private View deleteButton;

    /**
     * Reused for both this view's screen bounds and the button's bounds, so nothing is allocated
     * per touch.
     */
    private Rect visibleRect = new Rect();

    public CardListView(Context context) {
        super(context);
    }

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cardsContainer = (CardsContainer) findViewById(R.id.cards_container);
    }

    /**
     * The adapter must be non-null, and this must run after inflation, because populateCards uses
     * the container found then.
     */
    public void setAdapter(CardListAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setObserver(this);
        populateCards();
    }

    public CardListAdapter getAdapter() {
        return adapter;
    }

    private void populateCards() {
        // Clearing first makes repeated calls rebuild the list rather than append to it.
        cardsContainer.removeAllViews();

        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, cardsContainer);

            int p = dpToPx(getContext(), 5f);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
            // Each card is added at full width and wrap-content height, replacing whatever params
            // the view came with.
            cardsContainer.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void loadCards() {
        // This and each lifecycle method below forward only when an adapter is set, so calls made
        // before setAdapter do nothing.
        if (adapter != null) {
            adapter.loadCards();
        }
    }

    @Override
    public void saveCards() {
        if (adapter != null) {
            adapter.saveCards();
        }
    }

    @Override
    public void onRestoreState(Bundle state) {
        if (adapter != null) {
            adapter.onRestoreState(state);
        }
    }

    @Override
    public void onStop() {
        if (adapter != null) {
            adapter.onStop();
        }
    }

    @Override
    public void onRestart() {
        if (adapter != null) {
            adapter.onRestart();
        }
    }

    @Override
    public void onResume() {
        if (adapter != null) {
            adapter.onResume();
        }
    }

    @Override
    public void onPause() {
        if (adapter != null) {
            adapter.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    @Override
    public void onCreate() {
        if (adapter != null) {
            adapter.onCreate();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (adapter != null) {
            adapter.onNewIntent(intent);
        }
    }

    @Override
    public void onStart() {
        if (adapter != null) {
            adapter.onStart();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (adapter != null) {
            adapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The pressed view must contain a card_delete child, since the result is dereferenced at
        // once.
        deleteButton = v.findViewById(R.id.card_delete);
        deleteButton.setVisibility(VISIBLE);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            getGlobalVisibleRect(visibleRect);
            // Converts the event's view-local coordinates to screen coordinates. With this view's
            // visible rect starting at (0, 200), a touch at (50, 30) becomes (50, 230).
            int posX = (int) (visibleRect.left + ev.getX());
            int posY = (int) (visibleRect.top + ev.getY());
            if (deleteButton != null) {
                // visibleRect now holds the button's screen bounds, so the same point is tested
                // against it.
                deleteButton.getGlobalVisibleRect(visibleRect);
                if (!visibleRect.contains(posX, posY)) {
                    deleteButton.setVisibility(GONE);
                }
            }
        }
        // The event is always passed on, so the touch that hides the button still reaches the
        // cards.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onItemRemoved(CardInfo info) {
        View card = null;
        int count = cardsContainer.getChildCount();
        // Search for the view tagged with the removed card
        for (int i = 0; i < count; i++) {
            View v = cardsContainer.getChildAt(i);
            // Matching is by reference, and only the first tagged view is taken.
            if (v.getTag() == info) {
                card = v;
                break;
            }
        }

        final View removed = card;
        if (removed != null) {
            cardsContainer.removeView(removed);
            ViewGroup cardContent = (ViewGroup) removed.findViewById(R.id.card_content);
            // Assumes every card view has a card_content group; its children are cleared after the
            // card leaves the container.
            cardContent.removeAllViews();
        }
    }


    @Override
    public void onDataSetChanged(List<CardInfo> cards) {
        NLog.log(Constant.TAG, "onItemChanged: 1", new Object[0]);
        List<View> reorders = new ArrayList<View>();
        final int count = cardsContainer.getChildCount();
        // Collect the views in the order of the given cards
        for (CardInfo c : cards) {
            for (int i = 0; i < count; i++) {
                View v = cardsContainer.getChildAt(i);
                Object tag = v.getTag();
                if (tag != null) {
                    CardInfo info = (CardInfo) v.getTag();
                    if (info == c) {
                        reorders.add(v);
                    }
                }
            }
        }
        NLog.log(Constant.TAG, "onItemChanged: 2", new Object[0]);
        cardsContainer.removeAllViews();
        // Use stored views order to reorder
        for (View v : reorders) {
            cardsContainer.addView(v);
        }
    }

    @Override
    public void onItemInserted(int index) {
        // The index must lie between zero and the current child count for addView.
        View v = adapter.getView(index, null, this);
        cardsContainer.addView(v, index);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (int i = 0; i < cardsContainer.getChildCount(); i++) {
            if (adapter.viewedFlags[i] == 0) {
                View v = cardsContainer.getChildAt(i);
                if (ViewVisableUtil.getInstance().isFullyVisible(v)) {
                    adapter.viewedFlags[i] = 1;
                }
            } else if (adapter.viewedFlags[i] == 1) {
                adapter.cards.get(i).dismiss();
                adapter.viewedFlags[i] = 2;
            }
        }
    }
}
