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
    * Copy constructor: takes over the state of other but delivers results as transcodeClass.
    * getDownloadOnlyRequest uses it to turn this builder into a File builder.
    */
   GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

   /**
    * Creates a fresh builder bound to a request manager. GlideRequests.as() creates every
    * GlideRequest through this constructor.
    */
   GlideRequest(Glide glide, RequestManager requestManager,
      Class<TranscodeType> transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Copies this request into a File-typed builder and then applies DOWNLOAD_ONLY_OPTIONS. Because
   * they are applied last, those options win over anything copied from this builder.
   */
  @Override
  @CheckResult
  protected GlideRequest<File> getDownloadOnlyRequest() {
    return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }

  /**
   * Every option setter below follows this pattern. Options are reached through getMutableOptions,
   * so the builder edits its own copy rather than options shared with the request manager. If they
   * are already GlideOptions, the call goes straight to them. Otherwise a new GlideOptions is
   * filled from the current options first, so settings made earlier in the chain are kept. The
   * else branch reads requestOptions directly; the original is not edited because the result is a
   * new object. Either way the result is stored back in requestOptions, and the same builder is
   * returned for chaining. sizeMultiplier expects 0.0 to 1.0, as annotated; nothing here clamps
   * it.
   */
  @CheckResult
  public GlideRequest<TranscodeType> sizeMultiplier(
      @FloatRange(
      from = 0.0,
      to = 1.0
  ) float sizeMultiplier) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).sizeMultiplier(sizeMultiplier);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).sizeMultiplier(sizeMultiplier);
    }
    return this;
  }

  @CheckResult
  public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).skipMemoryCache(skipMemoryCache);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).skipMemoryCache(skipMemoryCache);
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> useAnimationPool(
      boolean useAnimationPool) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).useAnimationPool(useAnimationPool);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).useAnimationPool(useAnimationPool);
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> onlyRetrieveFromCache(
      boolean onlyRetrieveFromCache) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).onlyRetrieveFromCache(onlyRetrieveFromCache);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).onlyRetrieveFromCache(onlyRetrieveFromCache);
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> diskCacheStrategy(
      @NonNull DiskCacheStrategy strategy) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).diskCacheStrategy(strategy);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).diskCacheStrategy(strategy);
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> priority(
      @NonNull Priority priority) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).priority(priority);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).priority(priority);
    }
    return this;
  }

  /**
   * error takes a Drawable and accepts null; errorRes below takes a resource id instead.
   */
  @CheckResult
  public  GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).error(drawable);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).error(drawable);
    }
    return this;
  }

  /**
   * placeholder, fallback and errorRes take resource ids. placeholderDrawable, fallbackDrawable
   * and error are the Drawable variants.
   */
  @CheckResult
  public  GlideRequest<TranscodeType> placeholder(
      @DrawableRes int resourceId) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).placeholder(resourceId);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).placeholder(resourceId);
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> fallbackDrawable(
      @Nullable Drawable drawable) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).fallbackDrawable(drawable);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).fallbackDrawable(drawable);
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).fallback(resourceId);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).fallback(resourceId);
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> placeholderDrawable(
      @Nullable Drawable drawable) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).placeholderDrawable(drawable);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).placeholderDrawable(drawable);
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> errorRes(@DrawableRes int resourceId) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).errorRes(resourceId);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).errorRes(resourceId);
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).theme(theme);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).theme(theme);
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> cacheable(boolean cacheable) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).cacheable(cacheable);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).cacheable(cacheable);
    }
    return this;
  }

  /**
   * width and height are passed on without any check in this class.
   */
  @CheckResult
  public  GlideRequest<TranscodeType> overrideSize(int width, int height) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).overrideSize(width, height);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).overrideSize(width, height);
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> retry(int value) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).retry(value);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).retry(value);
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> signature(@NonNull Key signature) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).signature(signature);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).signature(signature);
    }
    return this;
  }

  /**
   * Y ties the value's type to the Option's type, so a mismatched value fails at compile time.
   */
  @CheckResult
  public <Y>  GlideRequest<TranscodeType> option(
      @NonNull Option<Y> option, @NonNull Y value) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).option(option, value);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).option(option, value);
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> resourceClass(
      @NonNull Class<?> resourceClass) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).resourceClass(resourceClass);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).resourceClass(resourceClass);
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> compressFormat(
      @NonNull Bitmap.CompressFormat format) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).compressFormat(format);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).compressFormat(format);
    }
    return this;
  }

  /**
   * quality expects 0 to 100, as annotated; nothing in this class clamps it.
   */
  @CheckResult
  public  GlideRequest<TranscodeType> quality(@IntRange(
      from = 0,
      to = 100
  ) int value) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).quality(value);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).quality(value);
    }
    return this;
  }

  /**
   * duration, like timeout below, expects a non-negative value; this class does not check it.
   */
  @CheckResult
  public  GlideRequest<TranscodeType> duration(
      @IntRange(from = 0) long value) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).duration(value);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).duration(value);
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> decodeFormat(
      @NonNull DecodeFormat format) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).decodeFormat(format);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).decodeFormat(format);
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> dontTransform() {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).dontTransform();
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).dontTransform();
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> downsample(
      @NonNull DownsampleStrategy downsampleStrategy) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).downsample(downsampleStrategy);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).downsample(downsampleStrategy);
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> timeout(
      @IntRange(from = 0) int value) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).timeout(value);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).timeout(value);
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> dontAnimate() {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).dontAnimate();
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).dontAnimate();
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> centerCrop() {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).centerCrop();
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).centerCrop();
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> fitCenter() {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).fitCenter();
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).fitCenter();
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> centerInside() {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).centerInside();
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).centerInside();
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> circleCrop() {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).circleCrop();
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).circleCrop();
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> optionalCenterCrop() {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).optionalCenterCrop();
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).optionalCenterCrop();
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> optionalFitCenter() {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).optionalFitCenter();
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).optionalFitCenter();
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> optionalCenterInside() {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).optionalCenterInside();
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).optionalCenterInside();
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> transform(
      @NonNull Transformation<Bitmap> transformation) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).transform(transformation);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).transform(transformation);
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> transforms(
      @NonNull Transformation<Bitmap>... transformations) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).transforms(transformations);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).transforms(transformations);
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> transformNoClone(
      @NonNull Transformation<Bitmap> transformation) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).transformNoClone(transformation);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).transformNoClone(transformation);
    }
    return this;
  }

  /**
   * resourceClass and transformation share Y, so a transformation can only be registered for the
   * class it accepts.
   */
  @CheckResult
  public <Y>  GlideRequest<TranscodeType> transformFor(
      @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).transformFor(resourceClass, transformation);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).transformFor(resourceClass, transformation);
    }
    return this;
  }

  @CheckResult
  public <Y>  GlideRequest<TranscodeType> transformForCloned(
      @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).transformForCloned(resourceClass, transformation);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).transformForCloned(resourceClass, transformation);
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> disableMemoryCache() {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).disableMemoryCache();
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).disableMemoryCache();
    }
    return this;
  }

  @CheckResult
  public  GlideRequest<TranscodeType> noTransformation() {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).noTransformation();
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).noTransformation();
    }
    return this;
  }

  /**
   * From here on, overrides only narrow the return type to GlideRequest. Each cast relies on the
   * parent returning this same builder. apply merges the given options into the current ones
   * rather than replacing them.
   */
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
    return (GlideRequest<TranscodeType>) super.apply(requestOptions);
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> transition(
      @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> listener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.listener(requestListener);
  }

  /**
   * a and b delegate to the parent and cast its result.
   */
  @Override
  public GlideRequest<TranscodeType> a(@Nullable RequestBuilder<TranscodeType> request) {
    return (GlideRequest<TranscodeType>) super.a(request);
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> b(@Nullable RequestBuilder<TranscodeType>
                                              request) {
    return (GlideRequest<TranscodeType>) super.b(request);
  }

  @SafeVarargs
  @Override
  @CheckResult
  public final GlideRequest<TranscodeType> thumbnail(
          @Nullable RequestBuilder<TranscodeType>... thumbnails) {
    return (GlideRequest<TranscodeType>) super.thumbnail(thumbnails);
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
    return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
  }

  /**
   * The load overloads only narrow the return type; the annotations allow a null model.
   */
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Object model) {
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

  /**
   * The Integer may be a drawable or a raw resource id, as both annotations allow.
   */
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(
      @DrawableRes @Nullable @RawRes  Integer resourceId) {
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
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  /**
   * super.clone keeps the runtime class, so the copy is a GlideRequest and the cast holds.
   */
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> clone() {
    return (GlideRequest<TranscodeType>) super.clone();
  }
}
