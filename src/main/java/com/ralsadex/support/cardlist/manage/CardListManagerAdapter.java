/*
 * Feeds the card management list. It keeps the cards whose style has a header, builds one row per
 * card with an icon, a title and a delete button, and reports removals and insertions to an
 * optional listener. Each row carries its CardInfo as the view tag and uses CardListManagerLayout
 * params, so the containing layout can map a row back to its card.
 */
package com.ralsadex.support.cardlist.manage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.support.cardlist.R;
import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.manage.view.CardListManagerLayout;

import java.util.ArrayList;
import java.util.List;

public class CardListManagerAdapter extends BaseAdapter {

  /**
   * When filled by the constructor this holds only header cards; setCards swaps in the caller's
   * list unfiltered, and later add and remove calls then change that list.
   */
  protected List<CardInfo> cards = new ArrayList<CardInfo>();
  protected Context context;
  private AdapterListener listener;

  public CardListManagerAdapter(Context context, List<CardInfo> cards) {
    this.context = context;
    for (final CardInfo card : cards) {
      if (card.getStyle().hasHeader()) {
        this.cards.add(card);
      }
    }
  }

  @Override public int getCount() {
    return cards.size();
  }

  @Override public Object getItem(int position) {
    return cards.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    final CardInfo card = cards.get(position);
    final View deleteItemView = inflateItemView(parent.getContext());
    // The tag lets code that holds only the row view find the card it shows.
    deleteItemView.setTag(card);
    deleteItemView.setLayoutParams(new CardListManagerLayout.LayoutParams());
    bindItemView(card, deleteItemView);
    deleteItemView.findViewById(R.id.card_delete).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        removeCard(card);
      }
    });
    return deleteItemView;
  }

  protected View inflateItemView(Context context) {
    return LayoutInflater.from(context).inflate(R.layout.card_manage_item_view, null);
  }

  public void bindItemView(CardInfo card, View view) {
    ((ImageView) view.findViewById(R.id.card_icon)).setBackgroundResource(card.getIconRes());
    ((TextView) view.findViewById(R.id.card_title)).setText(card.getTitleRes());
  }

  /**
   * Removes the first equal card if present, notifies the listener even when nothing was removed,
   * and returns the same object.
   */
  public CardInfo removeCard(CardInfo card) {
    cards.indexOf(card);
    cards.remove(card);
    if (listener != null) {
      listener.onCardRemoved(card);
    }
    return card;
  }

  public void addCard(CardInfo cardInfo) {
    cards.add(cardInfo);
    if (listener != null) {
      // The appended card is always last, so its index is size minus one, e.g. 4 once the list
      // holds 5.
      listener.onCardInserted(cards.size() - 1);
    }
  }

  public void setCards(List<CardInfo> cards) {
    this.cards = cards;
  }

  public void setListener(AdapterListener listener) {
    this.listener = listener;
  }

  public interface AdapterListener {
    void onCardRemoved(CardInfo cardInfo);

    void onCardInserted(int index);
  }
}
