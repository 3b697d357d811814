/*
 * Converts bitmaps to PNG byte arrays and back so that images can pass through a byte cache; a
 * null input gives null in both directions.
 */
package com.arialyy.frame.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap to bytes and back, for caching images.
 */
public class DrawableUtil {

  public static byte[] bitmapToBytes(Bitmap bitmap) {
    if (bitmap == null) {
      return null;
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // PNG is lossless, so the encoder ignores the quality value 100.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }

  public static Bitmap bytesToBitmap(byte[] bytes) {
    return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
  }
}
