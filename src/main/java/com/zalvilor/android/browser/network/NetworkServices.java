package com.zalvilor.android.browser.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs UpdateHandlers off the main thread: submit() at once on a pool, enqueue() one after another.
 * A run: prepare, isNetworkReady (else onCheckFailed), sendRequest, then onResponse or
 * onRequestFailed, and onRelease last.
 */
public class NetworkServices {

    private static final NetworkServices INSTANCE = new NetworkServices();

    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final ExecutorService queue = Executors.newSingleThreadExecutor();

    public static NetworkServices getInstance() {
        return INSTANCE;
    }

    public void submit(UpdateHandler handler) {
        pool.execute(task(handler));
    }

    public void enqueue(UpdateHandler handler) {
        queue.execute(task(handler));
    }

    private static Runnable task(final UpdateHandler handler) {
        return new Runnable() {
            @Override
            public void run() {
                handler.prepare();
                try {
                    if (!handler.isNetworkReady()) {
                        handler.onCheckFailed();
                    } else if (handler.sendRequest()) {
                        handler.onResponse();
                    } else {
                        handler.onRequestFailed();
                    }
                } finally {
                    handler.onRelease();
                }
            }
        };
    }
}
