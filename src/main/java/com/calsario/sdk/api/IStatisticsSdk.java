/*
 * Declares the statistics entry points: setup, foreground start and end, pause, and recording a
 * typed event with string extras.
 */
package com.calsario.sdk.api;

import android.content.Context;

import java.util.HashMap;

public interface IStatisticsSdk {

    void initialize(Context context);

    void onForegroundEnd(Context context, String activityName);

    void onForegroundStart(Context context, boolean reportSession);

    void onEvent(String eventType, HashMap<String, String> extraMsg);

    void onPause(Context context);

}
