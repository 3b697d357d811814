/*
 * Card base whose constructor sets a style without background or header, replacing getStyle's lazy
 * default.
 */
package com.ralsadex.support.cardlist.info;

import android.content.Context;

import com.ralsadex.support.cardlist.style.CardStyleNoBgNoHeader;

public abstract class CardInfoNoEdit extends CardInfo {

  public CardInfoNoEdit(Context context, String name) {
    super(context, name);
    style = new CardStyleNoBgNoHeader();
  }

}
