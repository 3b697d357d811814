/*
 * Tells whether a view's on-screen visible rectangle covers its full measured size, through one
 * shared instance.
 */
package com.ralsadex.support.cardlist;

import android.graphics.Rect;
import android.view.View;

public class ViewVisableUtil {
  private static final ViewVisableUtil INSTANCE = new ViewVisableUtil();

  public static ViewVisableUtil getInstance(){
    return INSTANCE;
  }

  private ViewVisableUtil(){
  }

  public boolean isFullyVisible(View view){
    Rect rect = new Rect();
    view.getGlobalVisibleRect(rect);
    return rect.width()>=view.getMeasuredWidth() && rect.height()>= view.getMeasuredHeight();
  }
}
