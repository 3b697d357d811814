/*
 * Card base whose constructor sets a style with background and header, so getStyle never builds
 * the default.
 */
package com.ralsadex.support.cardlist.info;

import android.content.Context;

import com.ralsadex.support.cardlist.style.CardStyleHasBgHasHeader;

public abstract class CardInfoDefault extends CardInfo {
  public CardInfoDefault(Context context, String name) {
    super(context, name);
    style = new CardStyleHasBgHasHeader(this.context);
  }

}
