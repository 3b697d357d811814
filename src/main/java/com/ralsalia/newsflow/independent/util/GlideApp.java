/*
 * Static front door to Glide's global instance. Cache-directory lookup and the global instance are
 * passed straight through. Each with overload calls the matching Glide.with and casts the returned
 * request manager to GlideRequests. init and tearDown expose the replacement and reset of that
 * global instance for tests.
 */
package com.ralsalia.newsflow.independent.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Static entry points that forward to {@link Glide} and hand out {@link GlideRequests}.
 */
public final class GlideApp {

  /**
   * Private so the class cannot be instantiated; every member is static.
   */
  private GlideApp() {
    // Utility class.
  }

  /**
   * @see com.bumptech.glide.Glide#getPhotoCacheDir(android.content.Context)
   */
  @Nullable public static File getPhotoCacheDir(Context context) {
    return Glide.getPhotoCacheDir(context);
  }

  /**
   * @see
   * com.bumptech.glide.Glide#getPhotoCacheDir(android.content.Context, java.lang.String)
   */
  @Nullable public static File getPhotoCacheDir(Context context, String cacheName) {
    return Glide.getPhotoCacheDir(context, cacheName);
  }

  /**
   * @see com.bumptech.glide.Glide#get(android.content.Context)
   */
  public static Glide getGlide(Context context) {
    return Glide.get(context);
  }

  /**
   * SuppressLint silences the lint warning about calling Glide.init, which is marked as visible
   * only for tests.
   */
  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void init(Glide glide) {
    // Installs the given Glide as the global instance that later getGlide and with calls use.
    Glide.init(glide);
  }

  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void tearDown() {
    // Clears the global Glide instance, so the next use builds or needs a fresh one.
    Glide.tearDown();
  }

  /**
   * @see Glide#with(android.content.Context)
   */
  public static GlideRequests with(Context context) {
    // The cast holds only if Glide hands back a GlideRequests at runtime; any other manager type
    // throws ClassCastException here, and the same holds for every with overload below.
    return (GlideRequests) Glide.with(context);
  }

  /**
   * @see Glide#with(android.app.Activity)
   */
  public static GlideRequests with(Activity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  /**
   * @see Glide#with(android.support.v4.app.FragmentActivity)
   */
  public static GlideRequests with(FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  /**
   * @see Glide#with(android.app.Fragment)
   */
  public static GlideRequests with(Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }

  /**
   * @see Glide#with(android.support.v4.app.Fragment)
   */
  public static GlideRequests with(android.support.v4.app.Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }

  /**
   * @see Glide#with(android.view.View)
   */
  public static GlideRequests with(View view) {
    return (GlideRequests) Glide.with(view);
  }
}
