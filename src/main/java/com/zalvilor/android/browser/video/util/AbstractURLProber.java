package com.zalvilor.android.browser.video.util;

/**
 * Base prober.
 *
 */

public abstract class AbstractURLProber implements URLProber {

}
