/*
 * Base class for one card. It holds the context, an inflater built from it, a name and a style,
 * and gives empty defaults for every lifecycle and list hook, so a subclass overrides only what it
 * needs and must supply just createContentView. A subclass constructor may set style; otherwise
 * getStyle builds a CardStyleDefault on first call and keeps it.
 */
package com.ralsadex.support.cardlist.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsadex.support.cardlist.R;
import com.ralsadex.support.cardlist.interfaces.ICard;
import com.ralsadex.support.cardlist.style.CardStyle;
import com.ralsadex.support.cardlist.style.CardStyleDefault;
import com.ralsadex.support.cardlist.view.CardTitleRefreshView;

public abstract class CardInfo implements ICard {
  protected LayoutInflater inflater;
  protected Context context;
  protected CardStyle style;
  /**
   * Runtime class name of the concrete subclass, returned by getTag.
   */
  protected String className = getClass().getName();
  /**
   * Returned by getDescription, which the adapter compares against fixed names to decide whether
   * to bind the icon and title.
   */
  protected String name;

  public CardInfo(Context context, String name) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.name = name;
  }

  public void setName(String name){
    this.name = name;
  }

  @Override public String getDescription() {
    return name;
  }

  @Override public String getTag() {
    return className;
  }

  @Override public void onCreate() {

  }

  //setting content you return instanceof View or null
  public abstract View createContentView();

  /**
   * The adapter calls this after placing the content view in a card frame; the default does
   * nothing.
   */
  public void onContentAttached(View contentView){

  }

  public void setRefreshListener(CardTitleRefreshView.RefreshListener listener){

  }

  public boolean isVisible(){
    return  true;
  }

  @Override public void onRestoreState(Bundle savedInstanceState) {

  }

  @Override public void onNewIntent(Intent intent) {

  }

  @Override public CardStyle getStyle() {
    if (style == null) style = new CardStyleDefault(context);
    return style;
  }

  @Override public void onResume() {
  }

  @Override public void onPause() {
  }

  @Override public void onDestroy() {
  }

  @Override public void onStop() {
  }

  @Override public void onStart() {
  }

  @Override public void onRestart() {
  }

  @Override public void onDestroyView() {
  }

  @Override public void resize(int width, int height) {
  }

  public Drawable getRefreshIcon() {
    return context.getResources().getDrawable(R.drawable.ic_refresh);
  }

  @Override public void collapse() {
  }

  @Override public void expand() {
  }

  @Override public void refresh() {
  }

  @Override public void reset() {
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults){
  }

  @Override public void dismiss() {
  }

}
