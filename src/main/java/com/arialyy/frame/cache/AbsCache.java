/*
 * Keeps byte arrays in a memory LRU sized in bytes and, only while cacheable is true, in a
 * DiskLruCache that is opened on first use under the app cache folder. Both levels are keyed by
 * the hex MD5 of the caller's key. Writes go to both levels, and reads try memory first, then
 * disk, copying a disk hit back into memory. Per-key limits are stored under the raw key and
 * remove an entry on the first read after its deadline or on the read that uses up its count.
 * Except for setCacheable and trim, every method that touches the disk handle or the limits is
 * synchronized on the instance.
 */
package com.arialyy.frame.cache;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.LruCache;

import com.arialyy.frame.util.show.L;
import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * A two-level cache of byte arrays: a memory LRU and, while caching is enabled, a disk LRU under the
 * app's cache folder. A key may be limited to a number of reads and a lifetime.
 */
public abstract class AbsCache implements CacheParam {
  private static final String TAG = "AbsCache";

  /**
   * sizeOf counts each entry by its array length, so the memory level holds at most sizeSmall
   * bytes in total.
   */
  private final LruCache<String, byte[]> memory = new LruCache<String, byte[]>((int) sizeSmall) {
    @Override
    protected int sizeOf(String key, byte[] value) {
      return value.length;
    }
  };
  /**
   * Each array holds {reads left, deadline in epoch ms}, and 0 in either slot turns that limit
   * off.
   */
  private final Map<String, long[]> limits = new HashMap<>();
  private final File dir;
  private DiskLruCache disk;
  private boolean cacheable;

  protected AbsCache(Context context, boolean isCache) {
    this(context, isCache, defaultDir);
  }

  protected AbsCache(Context context, boolean isCache, @NonNull String cacheDir) {
    dir = new File(context.getCacheDir(), cacheDir);
    cacheable = isCache;
  }

  /** Turns the disk level on or off; the memory level always works. */
  protected void setCacheable(boolean cacheable) {
    this.cacheable = cacheable;
  }

  /** The key is dropped after count reads (0: no limit) or time milliseconds (0: no limit). */
  protected synchronized void setCacheLimit(String key, int count, long time) {
    // Replaces any earlier limit for the key; for example, time 60000 set at clock T gives the
    // deadline T+60000.
    limits.put(key, new long[] {count, time > 0 ? System.currentTimeMillis() + time : 0});
  }

  protected synchronized void writeCache(String key, byte[] data) {
    String name = hash(key);
    // Memory is written even when the disk level is off, so later reads can still be served from
    // memory.
    memory.put(name, data);
    DiskLruCache cache = disk();
    if (cache == null) {
      return;
    }
    try {
      // edit returns null while another edit of this entry is open, and the data then stays in
      // memory only.
      DiskLruCache.Editor editor = cache.edit(name);
      if (editor == null) {
        return;
      }
      try {
        try (OutputStream out = new java.io.FileOutputStream(editor.getFile(0))) {
          out.write(data);
        }
        editor.commit();
      } finally {
        // Discards a half-written entry when the write or the commit threw; after a successful
        // commit it does nothing.
        editor.abortUnlessCommitted();
      }
    } catch (IOException e) {
      L.d(TAG, "write failed", e);
    }
  }

  protected synchronized byte[] readCache(String key) {
    String name = hash(key);
    long[] limit = limits.get(key);
    // The deadline is checked before any lookup, so an expired entry is removed and never
    // returned.
    if (limit != null && limit[1] > 0 && System.currentTimeMillis() > limit[1]) {
      removeCache(key);
      return null;
    }
    byte[] data = memory.get(name);
    DiskLruCache cache = data == null ? disk() : null;
    if (cache != null) {
      try {
        DiskLruCache.Value value = cache.get(name);
        if (value != null) {
          try (InputStream in = new java.io.FileInputStream(value.getFile(0))) {
            // A single read may return fewer bytes than asked, so the loop keeps reading until the
            // buffer is full or the stream ends.
            data = new byte[(int) value.getFile(0).length()];
            int off = 0;
            for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) {
              off += n;
            }
          }
          memory.put(name, data);
        }
      } catch (IOException e) {
        L.d(TAG, "read failed", e);
        // A failed disk read is reported to the caller as a miss.
        data = null;
      }
    }
    // Reads from either level count. With count 2, the second read returns its data and then
    // removes the key, so a third read misses.
    if (data != null && limit != null && limit[0] > 0 && --limit[0] == 0) {
      removeCache(key);
    }
    return data;
  }

  protected synchronized void removeCache(String key) {
    String name = hash(key);
    limits.remove(key);
    memory.remove(name);
    try {
      if (disk() != null) {
        disk.remove(name);
      }
    } catch (IOException e) {
      L.d(TAG, "remove failed", e);
    }
  }

  protected synchronized void clearCache() {
    limits.clear();
    memory.evictAll();
    try {
      if (disk() != null) {
        // delete closes the cache and removes its files. The field is cleared below so that the
        // next disk() call reopens an empty cache.
        disk.delete();
      }
    } catch (IOException e) {
      L.d(TAG, "clear failed", e);
    }
    disk = null;
  }

  /** Trims the memory level to half its size. */
  protected void trim() {
    memory.trimToSize(memory.maxSize() / 2);
  }

  protected synchronized void close() {
    try {
      if (disk != null) {
        disk.close();
      }
    } catch (IOException e) {
      L.d(TAG, "close failed", e);
    }
    disk = null;
  }

  public synchronized long getCacheSize() {
    // Returns the disk size in bytes when the disk level is available, otherwise the bytes held in
    // memory, and may open the disk cache to decide.
    return disk() != null ? disk.size() : memory.size();
  }

  private DiskLruCache disk() {
    if (!cacheable) {
      return null;
    }
    if (disk == null || disk.isClosed()) {
      try {
        // A failed open leaves the disk level off for this call only; the next call tries to open
        // it again.
        disk = DiskLruCache.open(dir, 1, 1, sizeMedium);
      } catch (IOException e) {
        L.d(TAG, "open failed", e);
        disk = null;
      }
    }
    return disk;
  }

  private static String hash(String key) {
    try {
      // Signum 1 keeps the number positive, so the name is lowercase hex; it has fewer than 32
      // digits when the digest starts with zero bits.
      return new BigInteger(1, MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))).toString(16);
    } catch (Exception e) {
      return String.valueOf(key.hashCode());
    }
  }
}
