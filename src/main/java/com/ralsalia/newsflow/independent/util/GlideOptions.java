/*
 * Builds Glide request options that keep the GlideOptions type through chained calls. Each static
 * ...Of method starts a fresh instance and applies one setting through the matching instance
 * method. Each instance method calls the RequestOptions method it stands for and casts the result
 * back, and several go to a parent method with a different name. Six no-argument presets are built
 * on their first call and kept in static fields. Every later caller then shares that one instance,
 * which has autoClone applied so that changing it returns a copy.
 */
package com.ralsalia.newsflow.independent.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} whose chained calls return {@code GlideOptions}.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

  /**
   * Lazily built shared preset; it stays null until disableMemoryCacheOptions is first called, and
   * then the same instance is returned every time after.
   */
  private static GlideOptions disableMemoryCacheOptions;

  /**
   * Shared preset for centerInside, filled on the first call to centerInsideOptions; the fields
   * below follow the same pattern for their own preset.
   */
  private static GlideOptions centerInsideOptions;

  private static GlideOptions optionalCenterInsideOptions;

  private static GlideOptions centerCropOptions;

  private static GlideOptions optionalCenterCropOptions;

  private static GlideOptions noTransformationOptions;

  /**
   * The runtime type of the copy is GlideOptions.
   */
  @Override
  @CheckResult
  public GlideOptions clone() {
    // Delegates to copyOptions so that clone and copyOptions give the same result.
    return copyOptions();
  }

  @CheckResult
  public static GlideOptions sizeMultiplierOf(@FloatRange(from = 0.0, to = 1.0) float value) {
    // Each ...Of factory returns a new, unshared instance, so changing its result never affects
    // other callers.
    return new GlideOptions().sizeMultiplier(value);
  }

  @CheckResult
  public static GlideOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy strategy) {
    return new GlideOptions().diskCacheStrategy(strategy);
  }

  @CheckResult
  public static GlideOptions priorityOf(@NonNull Priority value) {
    return new GlideOptions().priority(value);
  }

  @CheckResult
  public static GlideOptions errorOf(@Nullable Drawable value) {
    return new GlideOptions().error(value);
  }

  @CheckResult
  public static GlideOptions placeholderOf(@DrawableRes int value) {
    return new GlideOptions().placeholder(value);
  }

  @CheckResult
  public static GlideOptions fallbackOf(@Nullable Drawable value) {
    // Goes to fallbackDrawable because the Drawable form of fallback has its own name here, apart
    // from fallback(int).
    return new GlideOptions().fallbackDrawable(value);
  }

  @CheckResult
  public static GlideOptions errorResOf(@DrawableRes int value) {
    // The int resource form of error is named errorRes, so it does not clash with error(Drawable).
    return new GlideOptions().errorRes(value);
  }

  @CheckResult
  public static GlideOptions cacheableOf(boolean value) {
    // The value is inverted on the way down: cacheableOf(true) ends in skipMemoryCache(false), and
    // cacheableOf(false) in skipMemoryCache(true).
    return new GlideOptions().cacheable(value);
  }

  @CheckResult
  public static GlideOptions overrideSizeOf(@IntRange(from = 0) int width, @IntRange(from = 0)
      int height) {
    return new GlideOptions().overrideSize(width, height);
  }

  @CheckResult
  public static GlideOptions overrideSizeOf(@IntRange(from = 0) int size) {
    return new GlideOptions().overrideSize(size);
  }

  @CheckResult
  public static GlideOptions signatureOf(@NonNull Key value) {
    return new GlideOptions().signature(value);
  }

  @CheckResult
  public static GlideOptions centerInsideOptions() {
    if (centerInsideOptions == null) {
      // autoClone is applied last, after centerInside is set, so the stored preset already carries
      // the transformation when it is shared.
      centerInsideOptions = new GlideOptions().centerInside().autoClone();
    }
    return centerInsideOptions;
  }

  @CheckResult
  public static GlideOptions optionalCenterCropOptions() {
    if (optionalCenterCropOptions == null) {
      optionalCenterCropOptions = new GlideOptions().optionalCenterCrop().autoClone();
    }
    return optionalCenterCropOptions;
  }

  @CheckResult
  public static GlideOptions centerCropOptions() {
    if (centerCropOptions == null) {
      centerCropOptions = new GlideOptions().centerCrop().autoClone();
    }
    return centerCropOptions;
  }

  @CheckResult
  public static GlideOptions optionalCenterInsideOptions() {
    if (optionalCenterInsideOptions == null) {
      optionalCenterInsideOptions = new GlideOptions().optionalCenterInside().autoClone();
    }
    return optionalCenterInsideOptions;
  }

  @CheckResult
  public static GlideOptions transformOf(@NonNull Transformation<Bitmap> value) {
    return new GlideOptions().transform(value);
  }

  @CheckResult
  public static GlideOptions disableMemoryCacheOptions() {
    if (disableMemoryCacheOptions == null) {
      // This preset sets skipMemoryCache(true) through disableMemoryCache, the same as
      // cacheableOf(false).
      disableMemoryCacheOptions = new GlideOptions().disableMemoryCache().autoClone();
    }
    return disableMemoryCacheOptions;
  }

  @CheckResult
  public static <Y> GlideOptions optionOf(@NonNull Option<Y> option, @NonNull Y y) {
    return new GlideOptions().set(option, y);
  }

  @CheckResult
  public static GlideOptions resourceClassOf(@NonNull Class<?> clazz) {
    return new GlideOptions().resourceClass(clazz);
  }

  @CheckResult
  public static GlideOptions decodeFormatOf(@NonNull DecodeFormat format) {
    return new GlideOptions().decodeFormat(format);
  }

  @CheckResult
  public static GlideOptions durationOf(@IntRange(from = 0) long value) {
    return new GlideOptions().duration(value);
  }

  @CheckResult
  public static GlideOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
    return new GlideOptions().downsample(strategy);
  }

  @CheckResult
  public static GlideOptions timeoutOf(@IntRange(from = 0) int value) {
    return new GlideOptions().timeout(value);
  }

  @CheckResult
  public static GlideOptions qualityOf(@IntRange(from = 0, to = 100) int value) {
    return new GlideOptions().quality(value);
  }

  @CheckResult
  public static GlideOptions compressFormatOf(@NonNull Bitmap.CompressFormat value) {
    return new GlideOptions().compressFormat(value);
  }

  @CheckResult
  public static GlideOptions noTransformationOptions() {
    if (noTransformationOptions == null) {
      noTransformationOptions = new GlideOptions().dontTransform().autoClone();
    }
    return noTransformationOptions;
  }

  @CheckResult
  public final GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
    // Each override below returns the parent's result cast to GlideOptions, so a call chain keeps
    // this class's renamed methods available.
    return (GlideOptions) super.sizeMultiplier(value);
  }

  @CheckResult
  public final GlideOptions skipMemoryCache(boolean value) {
    return (GlideOptions) super.skipMemoryCache(value);
  }

  @CheckResult
  public final GlideOptions useAnimationPool(boolean value) {
    return (GlideOptions) super.useAnimationPool(value);
  }

  @CheckResult
  public final GlideOptions onlyRetrieveFromCache(boolean value) {
    return (GlideOptions) super.onlyRetrieveFromCache(value);
  }

  @CheckResult
  public final GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  @CheckResult
  public final GlideOptions priority(@NonNull Priority priority) {
    return (GlideOptions) super.priority(priority);
  }

  @CheckResult
  public final GlideOptions error(@Nullable Drawable drawable) {
    return (GlideOptions) super.error(drawable);
  }

  @CheckResult
  public final GlideOptions placeholder(@DrawableRes int resourceId) {
    return (GlideOptions) super.placeholder(resourceId);
  }

  @CheckResult
  public final GlideOptions fallbackDrawable(@Nullable Drawable drawable) {
    // Goes to the parent's fallback(Drawable); fallback(int) below covers resource ids.
    return (GlideOptions) super.fallback(drawable);
  }

  @CheckResult
  public final GlideOptions fallback(@DrawableRes int resourceId) {
    return (GlideOptions) super.fallback(resourceId);
  }

  @CheckResult
  public final GlideOptions placeholderDrawable(@Nullable Drawable drawable) {
    // The Drawable form of placeholder is named placeholderDrawable, apart from placeholder(int).
    return (GlideOptions) super.placeholder(drawable);
  }

  @CheckResult
  public final GlideOptions errorRes(@DrawableRes int resourceId) {
    return (GlideOptions) super.error(resourceId);
  }

  @CheckResult
  public final GlideOptions theme(@Nullable Resources.Theme theme) {
    return (GlideOptions) super.theme(theme);
  }

  @CheckResult
  public final GlideOptions cacheable(boolean flag) {
    // Inverts the flag: cacheable(true) keeps memory caching on by passing false to
    // skipMemoryCache.
    return (GlideOptions) super.skipMemoryCache(!flag);
  }

  @CheckResult
  public final GlideOptions overrideSize(int width, int height) {
    // Forwards to the parent's override; width and height are expected to be zero or more.
    return (GlideOptions) super.override(width, height);
  }

  @CheckResult
  public final GlideOptions overrideSize(int size) {
    // The single-value form passes one size to the parent's override(int), which applies it to
    // both width and height.
    return (GlideOptions) super.override(size);
  }

  @CheckResult
  public final GlideOptions signature(@NonNull Key key) {
    return (GlideOptions) super.signature(key);
  }

  /**
   * Target of clone(), so the copy is a GlideOptions.
   */
  @CheckResult
  public final GlideOptions copyOptions() {
    // The parent's clone result is cast here; clone above relies on this method for its
    // GlideOptions return type.
    return (GlideOptions) super.clone();
  }

  @CheckResult
  public final <Y> GlideOptions set(@NonNull Option<Y> option, @NonNull Y y) {
    return (GlideOptions) super.set(option, y);
  }

  @CheckResult
  public final GlideOptions resourceClass(@NonNull Class<?> clazz) {
    // Goes to decode, so the class given sets what resource type the request decodes to.
    return (GlideOptions) super.decode(clazz);
  }

  @CheckResult
  public final GlideOptions compressFormat(@NonNull Bitmap.CompressFormat format) {
    // Goes to encodeFormat, which sets the bitmap compression format used when encoding.
    return (GlideOptions) super.encodeFormat(format);
  }

  @CheckResult
  public final GlideOptions quality(@IntRange(from = 0, to = 100) int value) {
    // Goes to encodeQuality; the value is the 0 to 100 compression quality.
    return (GlideOptions) super.encodeQuality(value);
  }

  @CheckResult
  public final GlideOptions duration(@IntRange(from = 0) long value) {
    // Goes to frame, so the long value is passed as the frame time rather than as any animation
    // length.
    return (GlideOptions) super.frame(value);
  }

  @CheckResult
  public final GlideOptions decodeFormat(@NonNull DecodeFormat format) {
    // Goes to the parent's format method, which sets the decode format.
    return (GlideOptions) super.format(format);
  }

  @CheckResult
  public final GlideOptions dontTransform() {
    return (GlideOptions) super.dontTransform();
  }

  @CheckResult
  public final GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
    return (GlideOptions) super.downsample(strategy);
  }

  @CheckResult
  public final GlideOptions timeout(@IntRange(from = 0) int value) {
    return (GlideOptions) super.timeout(value);
  }

  @CheckResult
  public final GlideOptions dontAnimate() {
    return (GlideOptions) super.dontAnimate();
  }

  @CheckResult
  public final GlideOptions centerCrop() {
    return (GlideOptions) super.centerCrop();
  }

  @CheckResult
  public final GlideOptions fitCenter() {
    return (GlideOptions) super.fitCenter();
  }

  @CheckResult
  public final GlideOptions centerInside() {
    return (GlideOptions) super.centerInside();
  }

  @CheckResult
  public final GlideOptions circleCrop() {
    return (GlideOptions) super.circleCrop();
  }

  @CheckResult
  public final GlideOptions optionalCenterCrop() {
    return (GlideOptions) super.optionalCenterCrop();
  }

  @CheckResult
  public final GlideOptions optionalFitCenter() {
    return (GlideOptions) super.optionalFitCenter();
  }

  @CheckResult
  public final GlideOptions optionalCenterInside() {
    return (GlideOptions) super.optionalCenterInside();
  }

  @CheckResult
  public final GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideOptions) super.transform(transformation);
  }

  @SafeVarargs
  @CheckResult
  public final GlideOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
    return (GlideOptions) super.transforms(transformations);
  }

  @CheckResult
  public final GlideOptions transformNoClone(@NonNull Transformation<Bitmap> transformation) {
    // Despite its name, this forwards to optionalTransform, not transform.
    return (GlideOptions) super.optionalTransform(transformation);
  }

  @CheckResult
  public final <Y> GlideOptions transformFor(@NonNull Class<Y> key,
      @NonNull Transformation<Y> transformation) {
    // Applies the transformation only to resources of the given class, through the two-argument
    // transform.
    return (GlideOptions) super.transform(key, transformation);
  }

  @CheckResult
  public final <Y> GlideOptions transformForCloned(@NonNull Class<Y> key,
      @NonNull Transformation<Y> transformation) {
    // Forwards to the two-argument optionalTransform with the given class and transformation.
    return (GlideOptions) super.optionalTransform(key, transformation);
  }

  @CheckResult
  public final GlideOptions disableMemoryCache() {
    // Same effect as cacheable(false): skipMemoryCache(true).
    return (GlideOptions) super.skipMemoryCache(true);
  }

  @CheckResult
  public final GlideOptions apply(@NonNull RequestOptions options) {
    // Merges the settings of the given options into these and casts the result back.
    return (GlideOptions) super.apply(options);
  }

  /**
   * No CheckResult here: lock is called for its effect on this instance, and the return value may
   * be ignored.
   */
  public final GlideOptions lock() {
    return (GlideOptions) super.lock();
  }

  public final GlideOptions autoClone() {
    // Used by the presets above, so that later changes to a shared preset return a changed copy
    // instead of editing it.
    return (GlideOptions) super.autoClone();
  }
}
