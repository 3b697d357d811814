/*
 * Loads configuration modules on the shared thread pool, away from the caller's thread. The task
 * first calls getModules, then starts fetchModules with a callback that only logs the result code.
 */
package com.zalvilor.android.browser.task;

import com.zalvilor.android.browser.mudule.view.Configurations;
import com.zalvilor.android.browser.util.CommonThreadPool;
import com.wcc.framework.log.NLog;

public class ConfigurationTask {

    private static final String logTag = "ConfigurationTask";

    public static void loadConfigurations() {
        CommonThreadPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Configurations.getInstance().getModules();
                Configurations.getInstance().fetchModules(new Configurations.OnConfigMuduleCallback() {
                    @Override
                    public void onConfigResult(int code) {
                        NLog.info(logTag, "onLoad code is : %d", code);
                    }
                });
            }
        });
    }

}
