package com.ralsalia.newsflow.independent.util;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module; GlideApp, GlideRequests, GlideRequest and GlideOptions are generated for
 * it. Manifest modules stay enabled.
 */
@GlideModule
public final class NewsFlowGlideModule extends AppGlideModule {
}
