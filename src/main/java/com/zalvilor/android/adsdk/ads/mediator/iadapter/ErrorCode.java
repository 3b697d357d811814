package com.zalvilor.android.adsdk.ads.mediator.iadapter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Load failure codes: 0 internal, 1 invalid request, 2 network, 3 no fill, 4 no ad from the
 * server, 5 error while switching platforms, 10 no config stored, 11 unit not in the config.
 * Platform codes are passed on as the platform gives them.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({0, 1, 2, 3, 4, 5, 10, 11})
public @interface ErrorCode {
}
