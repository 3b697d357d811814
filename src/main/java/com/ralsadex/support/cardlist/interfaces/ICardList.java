/*
 * A card collection that loads and saves its cards and receives lifecycle events.
 */
package com.ralsadex.support.cardlist.interfaces;

public interface ICardList  extends ICardLifeCallBack {

    void loadCards();

    void saveCards();
}
