/*
 * Forwards each configuration hook Glide calls at startup to one NewsFlowGlideModule held in a
 * field. It also supplies the factory that Glide's RequestManagerRetriever uses, so each request
 * manager it builds is a GlideRequests made from the same glide, lifecycle, tree node and context.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.ralsalia.newsflow.independent.util.GlideRequests;
import com.ralsalia.newsflow.independent.util.NewsFlowGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates for the app's {@link NewsFlowGlideModule} (the build
 * runs javac without annotation processing): Glide finds this class by name and, through it, hands
 * out {@link GlideRequests} from every Glide.with(..).
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  /**
   * A single instance serves all three delegated calls, so any state it keeps between applyOptions
   * and registerComponents is shared.
   */
  private final NewsFlowGlideModule appGlideModule = new NewsFlowGlideModule();

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @NonNull
  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    // An empty set means no other discovered module is excluded.
    return Collections.emptySet();
  }

  @NonNull
  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    return new RequestManagerRetriever.RequestManagerFactory() {
      @NonNull
      @Override
      public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
          @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // Returning the subclass keeps the typed GlideRequests methods available to callers, while
        // Glide still treats it as a RequestManager.
        return new GlideRequests(glide, lifecycle, treeNode, context);
      }
    };
  }
}
