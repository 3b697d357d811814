/*
 * Describes one card: the icon and title resources, style, description and tag it shows, the
 * display commands it accepts, and the host lifecycle events it receives.
 */
package com.ralsadex.support.cardlist.interfaces;

import com.ralsadex.support.cardlist.style.CardStyle;

public interface ICard extends ICardLifeCallBack {

  int getIconRes();

  int getTitleRes();

  CardStyle getStyle();

  String getDescription();

  String getTag();

  void collapse();

  void expand();

  void refresh();

  void reset();

  void dismiss();

  void resize(int width, int height);
}
