/*
 * Hands out typed GlideRequest builders in place of Glide's plain ones, so that requests started
 * from here keep GlideRequest's chainable return types. The as method is the factory, and the
 * casts in asBitmap, asGif, asDrawable, load and the download methods rely on the parent building
 * those requests through it. Default options that are passed in are turned into GlideOptions
 * before they are stored.
 */
package com.ralsalia.newsflow.independent.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Extension of {@link com.bumptech.glide.RequestManager} that creates {@link GlideRequest}s
 * and keeps its options as {@link com.ralsalia.newsflow.independent.util.GlideOptions}.
 *
 * @see GlideOptions
 */
public class GlideRequests extends RequestManager {
  /**
   * The lifecycle and tree node tie requests to the owning component; every argument goes straight
   * to the parent.
   */
  public GlideRequests(Glide glide, Lifecycle lifecycle,
      RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  @CheckResult
  public <ResourceType> GlideRequest<ResourceType> as(
      Class<ResourceType> resourceClass) {
    // Uses the glide and context fields inherited from the parent; each typed request starts here.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  /**
   * applyDefaultRequestOptions and setDefaultRequestOptions delegate to the parent and cast its
   * result.
   */
  @Override
  public GlideRequests applyDefaultRequestOptions(RequestOptions options) {
    return (GlideRequests) super.applyDefaultRequestOptions(options);
  }

  @Override
  public GlideRequests setDefaultRequestOptions(RequestOptions options) {
    return (GlideRequests) super.setDefaultRequestOptions(options);
  }

  /**
   * Wraps plain RequestOptions by applying them onto an empty GlideOptions, so the stored defaults
   * are always GlideOptions; an instance that is already GlideOptions is stored as it is.
   */
  @Override
  protected void setRequestOptions(@NonNull RequestOptions toSet) {
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new GlideOptions().apply(toSet));
    }
  }

  @Override
  @CheckResult
  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @Override
  @CheckResult
  public GlideRequest<GifDrawable> asGif() {
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  @Override
  @CheckResult
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @Override
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable Object model) {
    // The default result type is Drawable, the same as asDrawable.
    return (GlideRequest<Drawable>) super.load(model);
  }

  @Override
  @CheckResult
  public GlideRequest<File> downloadOnly() {
    // File results point to the cached source data rather than to a decoded image.
    return (GlideRequest<File>) super.downloadOnly();
  }

  @Override
  @CheckResult
  public GlideRequest<File> download(@Nullable Object model) {
    return (GlideRequest<File>) super.download(model);
  }

  @Override
  @CheckResult
  public GlideRequest<File> asFile() {
    return (GlideRequest<File>) super.asFile();
  }
}
