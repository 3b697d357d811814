/*
 * Passes a debug message and its throwable straight to Android's Log.d.
 */
package com.arialyy.frame.util.show;

import android.util.Log;

/**
 * Log helper.
 */
public class L {

  public static void d(String tag, String msg, Throwable tr) {
    Log.d(tag, msg, tr);
  }
}
