/*
 * Receives an analytics event by name, with string key-value parameters.
 */
package com.ralsadex.ad.remoteconfig.statistic;

import java.util.HashMap;

public interface IStatistic {
    void onEvent(String key, HashMap<String, String> parameters);
}
