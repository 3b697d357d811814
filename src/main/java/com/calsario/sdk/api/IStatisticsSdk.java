package com.calsario.sdk.api;

import android.content.Context;

import java.util.HashMap;

/**
 * Public surface of the statistics SDK; most calls take the caller's Context.
 */
public interface IStatisticsSdk {

    void initialize(Context context);

    void setChannel(Context context, String channel);

    void setDebugMode(Context context, boolean isDebug);

    void onEvent(String eventType, HashMap<String, String> extraMsg);

    void onPause(Context context);

}
