/*
 * Shows a list of CardInfo items, each inside a freshly inflated card frame, and passes every host
 * lifecycle event on to each card in list order. getView inflates the frame, lets bindCard set the
 * header, refresh control, icon and title, then attaches the card's own content view. Adding,
 * inserting and removing change the list first, then call the card's expand or collapse, then tell
 * the optional observer. This class never calls notifyDataSetChanged itself.
 */
package com.ralsadex.support.cardlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.interfaces.ICardList;
import com.ralsadex.support.cardlist.view.CardTitleRefreshView;
import com.wcc.framework.log.NLog;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter extends BaseAdapter implements ICardList {

  /**
   * Public and returned as-is by getCards, so outside changes alter what the adapter shows without
   * any observer call.
   */
  public List<CardInfo> cards = new ArrayList<>();
  private AdaperObserver observer;
  /**
   * Fixed at 999 slots; onResume zeroes all of them.
   */
  public int[] viewedFlags = new int[999];
  private static final String adHomeCardName = "browser_name_ad_home";
  public CardListAdapter(List<CardInfo> list) {
    // Copies the card references into the adapter's own list, so later changes to the passed list
    // are not seen here.
    cards.addAll(list);
  }

  @Override public int getCount() {
    return cards.size();
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public Object getItem(int position) {
    return cards.get(position);
  }

  public List<CardInfo> getCards() {
    return cards;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    final CardInfo card = cards.get(position);
    // convertView is ignored, so every call inflates a new frame; with a null parent the root's
    // layout_ attributes from the XML are not applied.
    View cardView =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view, null, false);
    NLog.a("Card", "getView name is ==== "+card.getDescription() , new Object[0]);
    bindCard(card, cardView);
    View contentView = card.createContentView();
    if (contentView != null) {
      // A spec of 0 is MeasureSpec.UNSPECIFIED for both width and height.
      contentView.measure(0, 0);
      ViewGroup rootView = (ViewGroup) cardView.findViewById(R.id.card_content);
      // A card may return the same view every time; it must leave its earlier frame first, since
      // addView throws for a child that already has a parent.
      if (contentView.getParent() != null) {
        ((ViewGroup) contentView.getParent()).removeView(contentView);
      }
      rootView.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      // Called only after the view is in the frame, and only when the card returned a view.
      card.onContentAttached(contentView);
    }
    return cardView;
  }

  private void bindCard(CardInfo card, View cardView) {
    cardView.setTag(card);
    View cardhead = cardView.findViewById(R.id.card_head);
    if (card.getStyle().hasBackground()) {
      cardhead.setVisibility(View.VISIBLE);
    } else {
      cardhead.setVisibility(View.GONE);
    }
    // The refresh control is only ever made visible here; for other styles it keeps the layout's
    // own visibility.
    if (card.getStyle().isCollapsible()) {
      CardTitleRefreshView refreshView = (CardTitleRefreshView) cardView.findViewById(R.id.card_refresh);
      refreshView.setVisibility(View.VISIBLE);
      refreshView.setCardInfo(card);
    }

    // Cards with these two descriptions keep the layout's default icon and title; a null
    // description makes equals throw here.
    if (card.getDescription().equals(adHomeCardName)||card.getDescription().equals("browser_open_video_download_tip")) {
      // 主页 bannerAD
      return;
    }
     ImageView mIconView = (ImageView) cardView.findViewById(R.id.card_icon);
    mIconView.setBackgroundResource(card.getIconRes());
     TextView titleView = (TextView) cardView.findViewById(R.id.card_title);
    titleView.setText(card.getTitleRes());
  }

  public void removeCard(CardInfo card) {
    if (card == null) return;
    // Removes the first equal entry; the card is still collapsed and reported even if it was not
    // in the list.
    cards.remove(card);
    card.collapse();
    if (observer != null) observer.onItemRemoved(card);
  }

  public void notifyCardsChanged(List<CardInfo> newCards) {
    // Only forwards the list; cards itself is not replaced.
    if (observer != null) observer.onDataSetChanged(newCards);
  }

  public void addCard(CardInfo card) {
    cards.add(card);
    card.expand();
    // indexOf finds the first match, so adding a card already in the list reports the earlier
    // position.
    if (observer != null) observer.onItemInserted(cards.indexOf(card));
  }

  public void insertCard(int position, CardInfo card) {
    cards.add(position, card);
    card.expand();
    if (observer != null) observer.onItemInserted(position);
  }

  public void setObserver(AdaperObserver observer) {
    this.observer = observer;
  }

  @Override public void loadCards() {
    for (CardInfo card : cards) {
      card.refresh();
    }
  }

  @Override public void saveCards() {
    for (CardInfo card : cards) {
      card.reset();
    }
  }

  @Override public void onRestoreState(Bundle bundle) {
    for (CardInfo card : cards) {
      card.onRestoreState(bundle);
    }
  }

  @Override public void onStop() {
    for (CardInfo card : cards) {
      card.onStop();
    }
  }

  @Override public void onRestart() {
    for (CardInfo card : cards) {
      card.onRestart();
    }
  }

  @Override public void onResume() {
    for (CardInfo card : cards) {
      card.onResume();
    }

    NLog.a("Card","onSlideIn: ", new Object[0]);

    // Cleared after the cards have resumed.
    for (int i = 0; i < viewedFlags.length; i++) {
      viewedFlags[i] = 0;
    }
  }

  @Override public void onPause(){
    for (CardInfo card : cards) {
      card.onPause();
    }
  }

  @Override public void onDestroyView() {
    for (CardInfo card : cards) {
      card.onDestroyView();
    }
  }

  @Override public void onDestroy() {
    for (CardInfo card : cards) {
      card.onDestroy();
    }
  }

  @Override public void onCreate() {
    for (CardInfo card : cards) {
      card.onCreate();
    }
  }

  @Override public void onNewIntent(Intent intent) {
    for (CardInfo card : cards) {
      card.onNewIntent(intent);
    }
  }



  @Override public void onStart(){
    for (CardInfo card : cards) {
      card.onStart();
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults){
    for (CardInfo card : cards) {
      card.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
  }

  public interface AdaperObserver {
    void onItemRemoved(CardInfo card);

    void onDataSetChanged(List<CardInfo> newCards);

    void onItemInserted(int position);
  }
}
