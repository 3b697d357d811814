package com.zalvilor.android.browser.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One process-wide pool for background work, a thread per CPU (at least two).
 */
public class CommonThreadPool {

    private static final CommonThreadPool INSTANCE = new CommonThreadPool();

    private final ExecutorService executor =
            Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));

    public static CommonThreadPool getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
