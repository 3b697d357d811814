/*
 * Wraps Glide's RequestBuilder so that each chained call keeps the GlideRequest type, and callers
 * can chain options and load sources without casting. Every method passes its arguments to a
 * parent method, sometimes under a different name, and casts the returned builder back to
 * GlideRequest<TranscodeType>. GlideRequests creates instances through the four-argument
 * constructor. The copying constructor carries an existing builder's settings over to a new result
 * type, as the download-only path does. Options build up on the builder until a model is set
 * through one of the load overloads.
 */
package com.ralsalia.newsflow.independent.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Extension of {@link com.bumptech.glide.RequestBuilder}; its option methods use
 * {@link com.ralsalia.newsflow.independent.util.GlideOptions}, the
 * {@link com.bumptech.glide.request.RequestOptions} equivalent of this class.
 *
 * @see GlideOptions
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
   /**
    * Copies the settings of another builder under a new result class; the download-only request
    * below uses it to turn this request into a File request.
    */
   GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

   /**
    * Creates a fresh builder tied to a Glide instance, the request manager that tracks it, the
    * class to produce and a context; GlideRequests.as calls this for every typed request.
    */
   GlideRequest(Glide glide, RequestManager requestManager,
      Class<TranscodeType> transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Overrides the parent's download-only hook so that the File request it receives is also a
   * GlideRequest. The copying constructor keeps this builder's settings, then the parent's
   * DOWNLOAD_ONLY_OPTIONS are applied on top, and the cast keeps the File type.
   */
  @Override
  @CheckResult
  protected GlideRequest<File> getDownloadOnlyRequest() {
    return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }

  /**
   * Every option setter below sets the option on this builder and returns the same builder for
   * chaining. sizeMultiplier expects 0.0 to 1.0, as annotated; nothing here clamps it.
   */
  @CheckResult
  public GlideRequest<TranscodeType> sizeMultiplier(
      @FloatRange(
      from = 0.0,
      to = 1.0
  ) float sizeMultiplier) {
    // The cast back to GlideRequest, here and in every wrapper below, relies on the parent
    // returning a builder whose runtime class is this one. A multiplier of 0.5 asks for half of
    // the target's width and height.
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }

  @CheckResult
  public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> useAnimationPool(
      boolean useAnimationPool) {
    return (GlideRequest<TranscodeType>) super.useAnimationPool(useAnimationPool);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> onlyRetrieveFromCache(
      boolean onlyRetrieveFromCache) {
    // With true, the request is served only from cache and never reaches the source, so an
    // uncached image fails and shows the error drawable.
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> diskCacheStrategy(
      @NonNull DiskCacheStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> priority(
      @NonNull Priority priority) {
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  /**
   * Drawable shown when loading fails; a null value is passed on unchanged.
   */
  @CheckResult
  public  GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.error(drawable);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> placeholder(
      @DrawableRes int resourceId) {
    // Resource id of the drawable shown while the load is in progress; ImageDisplay passes a color
    // resource here.
    return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> fallbackDrawable(
      @Nullable Drawable drawable) {
    // The Drawable forms under their own names (fallbackDrawable, placeholderDrawable) call the
    // parent's Drawable overloads of fallback and placeholder, so they do not collide with the int
    // overloads.
    return (GlideRequest<TranscodeType>) super.fallback(drawable);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
    // Shown instead of the error drawable when the model is null, for example a null URL passed to
    // load.
    return (GlideRequest<TranscodeType>) super.fallback(resourceId);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> placeholderDrawable(
      @Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.placeholder(drawable);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> errorRes(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.error(resourceId);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.theme(theme);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> cacheable(boolean cacheable) {
    // Inverts its argument: cacheable(true) calls skipMemoryCache(false), so the memory cache
    // stays in use, while cacheable(false) bypasses it.
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(!cacheable);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> overrideSize(int width, int height) {
    // Passes width and height to the parent's override, which fixes the decoded size whatever the
    // target's size; overrideSize(200, 100) asks for a 200 by 100 result.
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> overrideSize(int size) {
    // Single-value form that uses the same size for both sides, so overrideSize(64) matches
    // overrideSize(64, 64).
    return (GlideRequest<TranscodeType>) super.override(size);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> signature(@NonNull Key signature) {
    // Mixes the key into the cache key, so changing the signature makes an otherwise identical
    // load miss its earlier cache entries.
    return (GlideRequest<TranscodeType>) super.signature(signature);
  }

  @CheckResult
  public <Y>  GlideRequest<TranscodeType> option(
      @NonNull Option<Y> option, @NonNull Y value) {
    // Stores an arbitrary typed option through the parent's set; the generic signature makes the
    // value's type match the option's type parameter.
    return (GlideRequest<TranscodeType>) super.set(option, value);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> resourceClass(
      @NonNull Class<?> resourceClass) {
    // Calls the parent's decode, which sets the class the resource is decoded into before it is
    // transcoded.
    return (GlideRequest<TranscodeType>) super.decode(resourceClass);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> compressFormat(
      @NonNull Bitmap.CompressFormat format) {
    // Calls the parent's encodeFormat, the format used when bitmaps are encoded for caching.
    return (GlideRequest<TranscodeType>) super.encodeFormat(format);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> quality(@IntRange(
      from = 0,
      to = 100
  ) int value) {
    // Passes the 0 to 100 value to encodeQuality, which is used together with the compress format
    // when bitmaps are encoded.
    return (GlideRequest<TranscodeType>) super.encodeQuality(value);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> duration(
      @IntRange(from = 0) long value) {
    // Passes the value to the parent's frame, so it selects which frame time of a video source is
    // decoded.
    return (GlideRequest<TranscodeType>) super.frame(value);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> decodeFormat(
      @NonNull DecodeFormat format) {
    // Calls the parent's format, the decode format such as PREFER_ARGB_8888 or PREFER_RGB_565.
    return (GlideRequest<TranscodeType>) super.format(format);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> dontTransform() {
    // Clears any transformations set earlier in the chain, such as centerCrop; a transform call
    // made after this one adds them again, so call order matters.
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }

  @CheckResult
  public  GlideRequest<TranscodeType> downsample(
      @NonNull DownsampleStrategy downsampleStrategy) {
    return (GlideRequest<TranscodeType>) super.downsample(downsampleStrategy);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> timeout(
      @IntRange(from = 0) int value) {
    return (GlideRequest<TranscodeType>) super.timeout(value);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> dontAnimate() {
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }

  @CheckResult
  public  GlideRequest<TranscodeType> centerCrop() {
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }

  @CheckResult
  public  GlideRequest<TranscodeType> fitCenter() {
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }

  @CheckResult
  public  GlideRequest<TranscodeType> centerInside() {
    return (GlideRequest<TranscodeType>) super.centerInside();
  }

  @CheckResult
  public  GlideRequest<TranscodeType> circleCrop() {
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }

  @CheckResult
  public  GlideRequest<TranscodeType> optionalCenterCrop() {
    // The optional forms apply to resource types that support the transformation and skip the
    // others instead of failing.
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  @CheckResult
  public  GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  @CheckResult
  public  GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  @CheckResult
  public  GlideRequest<TranscodeType> transform(
      @NonNull Transformation<Bitmap> transformation) {
    // Sets a single bitmap transformation that is required rather than optional.
    return (GlideRequest<TranscodeType>) super.transform(transformation);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> transforms(
      @NonNull Transformation<Bitmap>... transformations) {
    // Combines several bitmap transformations, which are applied in the order given.
    return (GlideRequest<TranscodeType>) super.transforms(transformations);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> transformNoClone(
      @NonNull Transformation<Bitmap> transformation) {
    // Calls optionalTransform, so resource types the transformation cannot handle are skipped.
    return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
  }

  @CheckResult
  public <Y>  GlideRequest<TranscodeType> transformFor(
      @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    // Registers the transformation only for the given resource class, through the parent's
    // two-argument transform.
    return (GlideRequest<TranscodeType>) super.transform(resourceClass, transformation);
  }

  @CheckResult
  public <Y>  GlideRequest<TranscodeType> transformForCloned(
      @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    // Calls optionalTransform for the given class, the optional counterpart of transformFor.
    return (GlideRequest<TranscodeType>) super.optionalTransform(resourceClass, transformation);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> disableMemoryCache() {
    // Same effect as cacheable(false).
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(true);
  }

  @CheckResult
  public  GlideRequest<TranscodeType> noTransformation() {
    // Same call as dontTransform.
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
    // Merges the given options into this builder, and options they set overwrite those already set
    // here; ImageDisplay uses this to add a blur after its cache settings.
    return (GlideRequest<TranscodeType>) super.apply(requestOptions);
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> transition(
      @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    // Sets the animation used when the loaded resource is shown; its type must accept
    // TranscodeType.
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> listener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.listener(requestListener);
  }

  /**
   * error and thumbnail delegate to the parent and cast its result.
   */
  @Override
  public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> request) {
    // Runs the given request as a substitute when this one fails.
    return (GlideRequest<TranscodeType>) super.error(request);
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>
                                              request) {
    // Loads the given request alongside this one and shows its result until the full request
    // finishes.
    return (GlideRequest<TranscodeType>) super.thumbnail(request);
  }

  @SafeVarargs
  @Override
  @CheckResult
  public final GlideRequest<TranscodeType> thumbnail(
          @Nullable RequestBuilder<TranscodeType>... thumbnails) {
    // @SafeVarargs is only allowed on methods that cannot be overridden, which is why this
    // overload is final and the others are not.
    return (GlideRequest<TranscodeType>) super.thumbnail(thumbnails);
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
    // Loads this same request at a fraction of the target size as a thumbnail; 0.25 shows a
    // quarter-size version first.
    return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Object model) {
    // Each load overload sets the model that the request fetches; the Object form leaves it to the
    // parent to work out the source type.
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
    return (GlideRequest<TranscodeType>) super.load(bitmap);
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.load(drawable);
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable String string) {
    return (GlideRequest<TranscodeType>) super.load(string);
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable File file) {
    return (GlideRequest<TranscodeType>) super.load(file);
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(
      @DrawableRes @Nullable @RawRes  Integer resourceId) {
    // Resource id, annotated as either a drawable or a raw resource.
    return (GlideRequest<TranscodeType>) super.load(resourceId);
  }

  @Deprecated
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable URL url) {
    return (GlideRequest<TranscodeType>) super.load(url);
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
    // Loads from encoded image bytes held in memory.
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> clone() {
    // Returns a copy, so options can be changed without affecting this builder; the cast relies on
    // the parent's copy keeping this runtime class.
    return (GlideRequest<TranscodeType>) super.clone();
  }
}
