package com.zalvilor.android.adsdk.ads.internal.report;

import android.content.Context;

import org.json.JSONObject;

/**
 * An event for the report server: instant events are sent at once, the others stored and sent in
 * batches; an event that is not necessary is dropped.
 */
public interface ReportEvent {
    JSONObject getParams(Context context);

    boolean isInstant();

    boolean isNecessaryReport();
}
