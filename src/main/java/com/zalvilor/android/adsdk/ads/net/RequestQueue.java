/*
 * Each added request is performed and parsed on a worker thread through HurlStack, then handed to
 * the main thread. There it leaves the tracked set and reaches its listener only if it was not
 * cancelled by then. cancelAll only sets a flag, so work already running still finishes, but its
 * delivery is skipped.
 */
package com.zalvilor.android.adsdk.ads.net;

import android.os.Handler;
import android.os.Looper;

import com.zalvilor.android.adsdk.ads.net.toolbox.HurlStack;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a small thread pool, retries them as their retry policy allows, and delivers
 * each result or error on the main thread unless the request was cancelled.
 */
public class RequestQueue {
    /**
     * At most four requests run at once; further ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Tracks requests from add until delivery so cancelAll can reach them; it has its own lock
     * because add runs on callers' threads and removal on the main thread.
     */
    private final Set<Request<?>> currentRequests = new HashSet<>();
    private final HurlStack stack;

    public RequestQueue(HurlStack stack) {
        this.stack = stack;
    }

    public <T> Request<T> add(final Request<T> request) {
        synchronized (currentRequests) {
            currentRequests.add(request);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Response<T> response;
                try {
                    response = request.parseNetworkResponse(perform(request));
                } catch (VolleyError error) {
                    response = Response.error(error);
                } catch (RuntimeException e) {
                    // Runtime failures, such as an encoding error from getBody, become a
                    // VolleyError so the error listener still hears of the request.
                    response = Response.error(new VolleyError(e));
                }
                deliver(request, response);
            }
        });
        return request;
    }

    public void cancelAll(Object tag) {
        synchronized (currentRequests) {
            for (Request<?> request : currentRequests) {
                // Tags are compared with equals; a null tag cancels nothing, and requests without
                // a tag are never matched.
                if (tag != null && tag.equals(request.getTag())) {
                    request.cancel();
                }
            }
        }
    }

    /** Timeouts and refused credentials are retried while the policy allows; other errors are not. */
    private NetworkResponse perform(Request<?> request) throws VolleyError {
        RetryPolicy policy = request.getRetryPolicy();
        while (true) {
            try {
                return stack.performRequest(request, policy.getCurrentTimeout());
            } catch (TimeoutError | AuthFailureError error) {
                policy.retry(error);
                try {
                    Thread.sleep(Math.max(0, policy.getWaitTime()));
                } catch (InterruptedException e) {
                    // An interrupted wait ends the retries and reports the last error.
                    throw error;
                }
            }
        }
    }

    private <T> void deliver(final Request<T> request, final Response<T> response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (currentRequests) {
                    currentRequests.remove(request);
                }
                // A request cancelled after its network work finished is still dropped here,
                // because the flag is read only at delivery.
                if (request.isCanceled()) {
                    return;
                }
                if (response.isSuccess()) {
                    request.deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
            }
        });
    }
}
