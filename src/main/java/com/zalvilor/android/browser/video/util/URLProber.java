/*
 * Probes one URL string and reports the outcome as a ProbeResult.
 */
package com.zalvilor.android.browser.video.util;

public interface URLProber {
    ProbeResult probe(final String urlString);
}
