/*
 * Decides whether the search engine list is due for a refresh, at most once per 24 hours, keeping
 * the last check time in memory and in preferences.
 */
package com.zalvilor.android.browser.search;

import com.zalvilor.android.browser.app.GlobalContext;
import com.wcc.common.util.Singleton;
import com.wcc.framework.util.PrefsUtils;

public class SearchEngineConfig {
    private static final String LAST_CHECK_TIME = "engine_last_check_time";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int before widening to long.
     */
    private static final long AUTO_CHECK_TIMESPAN = 24 * 60 * 60 * 1000;

    private long mLastCheckTime = 0;
    private static Singleton<SearchEngineConfig> _instance = new Singleton<SearchEngineConfig>() {
        @Override
        protected SearchEngineConfig create() {
            return new SearchEngineConfig();
        }
    };

    public static SearchEngineConfig get() {
        return _instance.get();
    }

    private long getLastCheckTime() {
        // Zero means not loaded yet, so a stored zero makes every call read preferences again.
        if (mLastCheckTime == 0) {
            mLastCheckTime = PrefsUtils.getLong(GlobalContext.getInstance().getContext(), LAST_CHECK_TIME, 0L);
        }
        return mLastCheckTime;
    }

    private void setLastCheckTime() {
        mLastCheckTime = System.currentTimeMillis();
        PrefsUtils.putLong(GlobalContext.getInstance().getContext(), LAST_CHECK_TIME, mLastCheckTime);
    }

    /**
     * Check if we need update search engine list.
     */
    public boolean needLoad() {
        long timespan = System.currentTimeMillis() - getLastCheckTime();
        // More than 24 hours must pass; exactly 86,400,000 ms returns false, and a missing entry
        // (zero) gives a huge span, so the first call returns true.
        boolean need = !(timespan <= AUTO_CHECK_TIMESPAN);
        if (need) {
            // Recording the check time here means needLoad itself uses up the window, so a second
            // call right after a true result returns false.
            setLastCheckTime();
        }
        return need;
    }
}
