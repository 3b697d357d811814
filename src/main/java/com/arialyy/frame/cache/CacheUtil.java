/*
 * Wraps the AbsCache base class with typed read and write helpers under a string key. Strings and
 * Gson-serialized objects become UTF-8 bytes, and bitmaps become bytes via DrawableUtil. All of
 * them are stored through writeCache and read back through readCache. The other public methods
 * forward straight to the base class for enabling, limits, clearing, removal, trimming, closing
 * and size.
 */
package com.arialyy.frame.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.arialyy.frame.util.DrawableUtil;
import com.arialyy.frame.util.show.L;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

/**
 * 缓存工具
 */
public class CacheUtil extends AbsCache {
  private static final String TAG = "CacheUtil";

  public CacheUtil(Context context, boolean isCache) {
    super(context, isCache);
  }

  public CacheUtil(Context context, boolean isCache, @NonNull String cacheDir) {
    super(context, isCache, cacheDir);
  }

  /**
   * 开启|禁用缓存
   */
  public void setCacheEnabled(boolean enabled) {
    setCacheable(enabled);
  }

  public void putWithCountAndTime(String key, int count, long time) {
    setCacheLimit(key, count, time);
  }

  /**
   * 写入Bitmap
   *
   * @param key 键
   */
  public void putBitmap(String key, Bitmap val) {
    putBytes(key, DrawableUtil.bitmapToBytes(val));
  }

  /**
   * 读取Bitmap
   */
  public Bitmap getBitmap(String key) {
    return DrawableUtil.bytesToBitmap(getBytes(key));
  }

  /**
   * 写入String
   *
   * @param key 键
   */
  public void putString(String key, String val) {
    try {
      // UTF-8 is a charset every Java platform must support, so this catch only satisfies the
      // checked exception.
      putBytes(key, val.getBytes("utf-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  /**
   * 读取key对应的String，不存在时返回空字符串
   */
  public String getString(String key) {
    // Missing data yields an empty string here, whereas getObject returns null for a missing key.
    String value = "";
    byte[] data = getBytes(key);
    try {
      if (data != null) {
        value = new String(data, "utf-8");
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return value;
  }

  public void putBytes(String key, byte[] bytes) {
    writeCache(key, bytes);
  }

  public byte[] getBytes(String key) {
    return readCache(key);
  }

  /**
   * 以json形式保存对象到缓存
   *
   * @param clazz 需要存储的对象类型
   * @param key 查询对应object数据的key
   * @param object 需要缓存的对象
   */
  public void putObject(Class<?> clazz, String key, Object object) {
    Gson gson = new Gson();
    // Serialized with clazz as the declared type, so the JSON follows that type's fields rather
    // than the object's runtime class.
    String jsonStr = gson.toJson(object, clazz);
    try {
      byte[] data = jsonStr.getBytes("utf-8");
      writeCache(key, data);
    } catch (UnsupportedEncodingException e) {
      L.d(TAG, "编码转换错误", e);
    }
  }

  /**
   * 获取缓存对象
   *
   * @param cls 需要读取的对象类型
   * @param key 查询对应object数据的key
   */
  public <T> T getObject(Class<T> cls, String key) {
    T clazz = null;
    try {
      byte[] data = readCache(key);
      // A missing entry returns null before any parsing; only encoding errors are caught, so a
      // Gson parse failure on malformed stored data reaches the caller.
      if (data == null) {
        return null;
      }
      String jsonStr = new String(data, "utf-8");
      Gson gson = new Gson();
      clazz = gson.fromJson(jsonStr, cls);
    } catch (UnsupportedEncodingException e) {
      L.d(TAG, "编码转换错误", e);
    }
    return clazz;
  }

  /**
   * 清除所有缓存
   */
  public void clearAll() {
    clearCache();
  }

  public void remove(String key) {
    removeCache(key);
  }

  /**
   * 裁剪缓存
   */
  public void trimCache() {
    trim();
  }

  /**
   * 关闭缓存
   */
  public void closeCache() {
    close();
  }

  /**
   * 获取当前缓存大小
   */
  @Override
  public long getCacheSize() {
    return super.getCacheSize();
  }
}
