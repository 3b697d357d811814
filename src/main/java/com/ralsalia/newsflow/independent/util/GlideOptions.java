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
   * The static fields below are built on the first call to the matching *Options() factory. Every
   * later caller gets that same object, so none of them may be modified in place.
   */
  private static GlideOptions disableMemoryCacheOptions;

  private static GlideOptions centerInsideOptions;

  private static GlideOptions optionalCenterInsideOptions;

  private static GlideOptions centerCropOptions;

  private static GlideOptions optionalCenterCropOptions;

  private static GlideOptions noTransformationOptions;

  // The overrides below forward to the typed methods further down.

  @Override
  @CheckResult
  public RequestOptions a(@Nullable Resources.Theme theme) {
    // This is not recursion. theme() calls super.a(theme), so the chain runs from this override to
    // the typed method to the parent. If a typed method called this.a instead of super.a, the two
    // would call each other until StackOverflowError.
    return theme(theme);
  }

  @Override
  @CheckResult
  public RequestOptions a(@NonNull RequestOptions o) {
    return apply(o);
  }

  @Override
  @CheckResult
  public RequestOptions a(@NonNull Class key, @NonNull
      Transformation transformation) {
    return transformFor(key, transformation);
  }

  /**
   * The raw array from this override becomes the varargs array of transforms() as is.
   */
  @Override
  @CheckResult
  public RequestOptions a(@NonNull Transformation [] transformations) {
    return transforms(transformations);
  }

  @Override
  @CheckResult
  public RequestOptions b(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    return sizeMultiplier(sizeMultiplier);
  }

  @Override
  @CheckResult
  public RequestOptions b(int overrideWidth, int overrideHeight) {
    return overrideSize(overrideWidth, overrideHeight);
  }

  @Override
  @CheckResult
  public RequestOptions b(@IntRange(from = 0) long value) {
    return duration(value);
  }

  @Override
  @CheckResult
  public RequestOptions b(@NonNull Bitmap.CompressFormat compressFormat) {
    return compressFormat(compressFormat);
  }

  @Override
  @CheckResult
  public RequestOptions b(@NonNull Priority priority) {
    return priority(priority);
  }

  @Override
  @CheckResult
  public RequestOptions b(@NonNull DecodeFormat format) {
    return decodeFormat(format);
  }

  @Override
  @CheckResult
  public RequestOptions b(@NonNull Key signature) {
    return signature(signature);
  }

  @Override
  @CheckResult
  public <Y> RequestOptions b(@NonNull  Option<Y> option, @NonNull Y y) {
    return option(option, y);
  }

  @Override
  @CheckResult
  public RequestOptions b(@NonNull Transformation transformation) {
    return transform(transformation);
  }

  @Override
  @CheckResult
  public RequestOptions b(@NonNull DiskCacheStrategy strategy) {
    return diskCacheStrategy(strategy);
  }

  @Override
  @CheckResult
  public RequestOptions b(@NonNull DownsampleStrategy strategy) {
    return downsample(strategy);
  }

  @Override
  @CheckResult
  public RequestOptions b(@NonNull Class resourceClass) {
    return resourceClass(resourceClass);
  }

  /**
   * This has the same parameters as the a(Class, Transformation) override and differs only by
   * name. a goes to transformFor, b to transformForCloned, so swapping the names swaps which
   * parent method runs.
   */
  @Override
  @CheckResult
  public RequestOptions b(@NonNull Class key, @NonNull
      Transformation transformation) {
    return transformForCloned(key, transformation);
  }

  @Override
  @CheckResult
  public RequestOptions b(boolean skip) {
    return skipMemoryCache(skip);
  }

  @Override
  @CheckResult
  public RequestOptions c(@Nullable Drawable drawable) {
    return error(drawable);
  }

  @Override
  @CheckResult
  public RequestOptions c(@NonNull Transformation transformation) {
    return transformNoClone(transformation);
  }

  @Override
  @CheckResult
  public RequestOptions c(boolean flag) {
    return useAnimationPool(flag);
  }

  /**
   * copyOptions() declares no checked exception, so this never throws CloneNotSupportedException
   * despite the signature. The runtime type of the result is GlideOptions.
   */
  @Override
  @CheckResult
  public Object clone() throws CloneNotSupportedException {
    return copyOptions();
  }

  @Override
  @CheckResult
  public RequestOptions d(@Nullable Drawable drawable) {
    return fallbackDrawable(drawable);
  }

  @Override
  @CheckResult
  public RequestOptions d(boolean flag) {
    return onlyRetrieveFromCache(flag);
  }

  @Override
  @CheckResult
  public RequestOptions e(@Nullable Drawable drawable) {
    return placeholderDrawable(drawable);
  }

  @Override
  @CheckResult
  public RequestOptions e(boolean flag) {
    return cacheable(flag);
  }

  @Override
  @CheckResult
  public RequestOptions f(@DrawableRes int resourceId) {
    return placeholder(resourceId);
  }

  @Override
  @CheckResult
  public RequestOptions g() {
    return copyOptions();
  }

  @Override
  @CheckResult
  public RequestOptions g(@DrawableRes int resourceId) {
    return fallback(resourceId);
  }

  @Override
  @CheckResult
  public RequestOptions h(@DrawableRes int resourceId) {
    return errorRes(resourceId);
  }

  @Override
  @CheckResult
  public RequestOptions i(int millis) {
    return retry(millis);
  }

  @Override
  @CheckResult
  public RequestOptions j(@IntRange(from = 0, to = 100) int value) {
    return quality(value);
  }

  @Override
  @CheckResult
  public RequestOptions k() {
    return dontTransform();
  }

  @Override
  @CheckResult
  public RequestOptions k(@IntRange(from = 0) int value) {
    return timeout(value);
  }

  @Override
  @CheckResult
  public RequestOptions l() {
    return dontAnimate();
  }

  @Override
  @CheckResult
  public RequestOptions m() {
    return centerCrop();
  }

  @Override
  @CheckResult
  public RequestOptions n() {
    return fitCenter();
  }

  @Override
  @CheckResult
  public RequestOptions o() {
    return centerInside();
  }

  @Override
  @CheckResult
  public RequestOptions p() {
    return circleCrop();
  }

  @Override
  @CheckResult
  public RequestOptions q() {
    return optionalCenterCrop();
  }

  @Override
  @CheckResult
  public RequestOptions r() {
    return optionalFitCenter();
  }

  @Override
  @CheckResult
  public RequestOptions s() {
    return optionalCenterInside();
  }

  @Override
  @CheckResult
  public RequestOptions t() {
    return disableMemoryCache();
  }

  @Override
  @CheckResult
  public RequestOptions u() {
    return noTransformation();
  }

  @Override
  public RequestOptions v() {
    return lock();
  }

  @Override
  public RequestOptions w() {
    return autoClone();
  }

  /**
   * Each non-cached factory starts from a new GlideOptions, so its result is never shared with
   * another caller.
   */
  @CheckResult
  public static GlideOptions sizeMultiplierOf(@FloatRange(from = 0.0, to = 1.0) float value) {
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
    return new GlideOptions().placeholderDrawable(value);
  }

  @CheckResult
  public static GlideOptions errorResOf(@DrawableRes int value) {
    return new GlideOptions().errorRes(value);
  }

  @CheckResult
  public static GlideOptions cacheableOf(boolean value) {
    return new GlideOptions().cacheable(value);
  }

  /**
   * Width and height are annotated as non-negative and forwarded unchanged.
   */
  @CheckResult
  public static GlideOptions overrideSizeOf(@IntRange(from = 0) int width, @IntRange(from = 0)
      int height) {
    return new GlideOptions().overrideSize(width, height);
  }

  @CheckResult
  public static GlideOptions retryOf(@IntRange(from = 0) int value) {
    return new GlideOptions().retry(value);
  }

  @CheckResult
  public static GlideOptions signatureOf(@NonNull Key value) {
    return new GlideOptions().signature(value);
  }

  @CheckResult
  public static GlideOptions centerInsideOptions() {
    // Only the first call allocates; later calls skip this branch and return the cached object.
    if (centerInsideOptions == null) {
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
      disableMemoryCacheOptions = new GlideOptions().disableMemoryCache().autoClone();
    }
    return disableMemoryCacheOptions;
  }

  @CheckResult
  public static <Y> GlideOptions optionOf(@NonNull Option<Y> option, @NonNull Y y) {
    return new GlideOptions().option(option, y);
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
      noTransformationOptions = new GlideOptions().noTransformation().autoClone();
    }
    return noTransformationOptions;
  }

  /**
   * The single-argument parent overloads share names and differ only in parameter type. The
   * argument's static type picks which one runs: this method passes a float, duration a long,
   * skipMemoryCache a boolean. Changing a typed method's parameter type silently reroutes it to
   * another parent overload.
   */
  @CheckResult
  public final GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
    // Each typed method casts its parent's return value to GlideOptions. The cast holds only while
    // the parent returns an instance of this class; otherwise it throws ClassCastException.
    return (GlideOptions) super.b(value);
  }

  @CheckResult
  public final GlideOptions skipMemoryCache(boolean value) {
    return (GlideOptions) super.b(value);
  }

  @CheckResult
  public final GlideOptions useAnimationPool(boolean value) {
    return (GlideOptions) super.c(value);
  }

  @CheckResult
  public final GlideOptions onlyRetrieveFromCache(boolean value) {
    return (GlideOptions) super.d(value);
  }

  @CheckResult
  public final GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (GlideOptions) super.b(strategy);
  }

  @CheckResult
  public final GlideOptions priority(@NonNull Priority priority) {
    return (GlideOptions) super.b(priority);
  }

  @CheckResult
  public final GlideOptions error(@Nullable Drawable drawable) {
    return (GlideOptions) super.c(drawable);
  }

  @CheckResult
  public final GlideOptions placeholder(@DrawableRes int resourceId) {
    return (GlideOptions) super.f(resourceId);
  }

  @CheckResult
  public final GlideOptions fallbackDrawable(@Nullable Drawable drawable) {
    return (GlideOptions) super.d(drawable);
  }

  @CheckResult
  public final GlideOptions fallback(@DrawableRes int resourceId) {
    return (GlideOptions) super.g(resourceId);
  }

  @CheckResult
  public final GlideOptions placeholderDrawable(@Nullable Drawable drawable) {
    return (GlideOptions) super.e(drawable);
  }

  @CheckResult
  public final GlideOptions errorRes(@DrawableRes int resourceId) {
    return (GlideOptions) super.h(resourceId);
  }

  @CheckResult
  public final GlideOptions theme(@Nullable Resources.Theme theme) {
    return (GlideOptions) super.a(theme);
  }

  @CheckResult
  public final GlideOptions cacheable(boolean flag) {
    return (GlideOptions) super.e(flag);
  }

  /**
   * Reached from the b(int, int) override. The two-int overload is separate from the single-long b
   * that duration uses.
   */
  @CheckResult
  public final GlideOptions overrideSize(int width, int height) {
    return (GlideOptions) super.b(width, height);
  }

  @CheckResult
  public final GlideOptions retry(int value) {
    return (GlideOptions) super.i(value);
  }

  @CheckResult
  public final GlideOptions signature(@NonNull Key key) {
    return (GlideOptions) super.b(key);
  }

  /**
   * Common target of clone() and g(), so both produce the same kind of copy.
   */
  @CheckResult
  public final GlideOptions copyOptions() {
    return (GlideOptions) super.g();
  }

  @CheckResult
  public final <Y> GlideOptions option(@NonNull Option<Y> option, @NonNull Y y) {
    return (GlideOptions) super.b(option, y);
  }

  @CheckResult
  public final GlideOptions resourceClass(@NonNull Class<?> clazz) {
    return (GlideOptions) super.b(clazz);
  }

  @CheckResult
  public final GlideOptions compressFormat(@NonNull Bitmap.CompressFormat format) {
    return (GlideOptions) super.b(format);
  }

  @CheckResult
  public final GlideOptions quality(@IntRange(from = 0, to = 100) int value) {
    return (GlideOptions) super.j(value);
  }

  @CheckResult
  public final GlideOptions duration(@IntRange(from = 0) long value) {
    return (GlideOptions) super.b(value);
  }

  @CheckResult
  public final GlideOptions decodeFormat(@NonNull DecodeFormat format) {
    return (GlideOptions) super.b(format);
  }

  @CheckResult
  public final GlideOptions dontTransform() {
    return (GlideOptions) super.k();
  }

  @CheckResult
  public final GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
    return (GlideOptions) super.b(strategy);
  }

  @CheckResult
  public final GlideOptions timeout(@IntRange(from = 0) int value) {
    return (GlideOptions) super.k(value);
  }

  @CheckResult
  public final GlideOptions dontAnimate() {
    return (GlideOptions) super.l();
  }

  @CheckResult
  public final GlideOptions centerCrop() {
    return (GlideOptions) super.m();
  }

  @CheckResult
  public final GlideOptions fitCenter() {
    return (GlideOptions) super.n();
  }

  @CheckResult
  public final GlideOptions centerInside() {
    return (GlideOptions) super.o();
  }

  @CheckResult
  public final GlideOptions circleCrop() {
    return (GlideOptions) super.p();
  }

  @CheckResult
  public final GlideOptions optionalCenterCrop() {
    return (GlideOptions) super.q();
  }

  @CheckResult
  public final GlideOptions optionalFitCenter() {
    return (GlideOptions) super.r();
  }

  @CheckResult
  public final GlideOptions optionalCenterInside() {
    return (GlideOptions) super.s();
  }

  @CheckResult
  public final GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
    // The b(Transformation) override passes a raw Transformation into this Transformation<Bitmap>
    // parameter. That is an unchecked conversion, so the element type is not verified at that
    // call.
    return (GlideOptions) super.b(transformation);
  }

  @SafeVarargs
  @CheckResult
  public final GlideOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
    return (GlideOptions) super.a(transformations);
  }

  @CheckResult
  public final GlideOptions transformNoClone(@NonNull Transformation<Bitmap> transformation) {
    return (GlideOptions) super.c(transformation);
  }

  @CheckResult
  public final <Y> GlideOptions transformFor(@NonNull Class<Y> key,
      @NonNull Transformation<Y> transformation) {
    return (GlideOptions) super.a(key, transformation);
  }

  @CheckResult
  public final <Y> GlideOptions transformForCloned(@NonNull Class<Y> key,
      @NonNull Transformation<Y> transformation) {
    return (GlideOptions) super.b(key, transformation);
  }

  @CheckResult
  public final GlideOptions disableMemoryCache() {
    return (GlideOptions) super.t();
  }

  @CheckResult
  public final GlideOptions noTransformation() {
    return (GlideOptions) super.u();
  }

  @CheckResult
  public final GlideOptions apply(@NonNull RequestOptions options) {
    return (GlideOptions) super.a(options);
  }

  public final GlideOptions lock() {
    return (GlideOptions) super.v();
  }

  /**
   * The cached shared options above call this as their last step before being stored.
   */
  public final GlideOptions autoClone() {
    return (GlideOptions) super.w();
  }
}
