/*
 * Passed as both listener and error listener of a request, it records whichever result is
 * delivered and wakes the threads blocked in get. RequestQueue delivers on the main thread, so get
 * must be called off it; otherwise it waits, until its timeout or without end, for a delivery that
 * cannot run.
 */
package com.zalvilor.android.adsdk.ads.net.toolbox;

import com.zalvilor.android.adsdk.ads.net.Response;
import com.zalvilor.android.adsdk.ads.net.VolleyError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Serves as both listeners of a request, so a background thread can block on its result.
 */
public class RequestFuture<T> implements Future<T>, Response.Listener<T>, Response.ErrorListener {
    private boolean done;
    private T result;
    private VolleyError error;

    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<>();
    }

    private RequestFuture() {
    }

    @Override
    public synchronized void onResponse(T response) {
        done = true;
        result = response;
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(VolleyError error) {
        done = true;
        this.error = error;
        notifyAll();
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            return get(0, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // A timeout of 0 never throws TimeoutException, so this line is not reached in
            // practice.
            throw new AssertionError(e);
        }
    }

    /** A timeout of 0 waits without limit. */
    @Override
    public synchronized T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long deadline = System.currentTimeMillis() + unit.toMillis(timeout);
        while (!done) {
            long left = deadline - System.currentTimeMillis();
            // A timeout of 0 or less skips this check and waits without limit.
            if (timeout > 0 && left <= 0) {
                throw new TimeoutException();
            }
            // Waiting only for the time that is left keeps the total within the timeout across
            // early wakeups: with 3000 ms and a wakeup after 1000 ms, the next wait is about 2000
            // ms.
            wait(timeout > 0 ? left : 0);
        }
        // A delivered error becomes an ExecutionException wrapping the VolleyError.
        if (error != null) {
            throw new ExecutionException(error);
        }
        return result;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // To stop a delivery, cancel the request, or its tag, on the queue instead.
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }
}
