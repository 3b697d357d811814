/*
 * Stand-in for the maker's unpublished wcc framework (com.wcc.framework.notification.NotificationCenter):
 * an in-process topic bus. Subscribers are called on the main thread.
 */
package com.wcc.framework.notification;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NotificationCenter {
    private static final NotificationCenter INSTANCE = new NotificationCenter();

    private final Map<String, List<TopicSubscriber<?>>> subscribers = new HashMap<>();

    public static NotificationCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribe(String topic, TopicSubscriber<?> subscriber) {
        List<TopicSubscriber<?>> list = subscribers.get(topic);
        if (list == null) {
            subscribers.put(topic, list = new ArrayList<>());
        }
        if (!list.contains(subscriber)) {
            list.add(subscriber);
        }
    }

    public synchronized void unsubscribe(String topic, TopicSubscriber<?> subscriber) {
        List<TopicSubscriber<?>> list = subscribers.get(topic);
        if (list != null) {
            list.remove(subscriber);
        }
    }

    /** Hands data to every subscriber of topic, on the main thread. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void postNotification(final String topic, final Object data) {
        final List<TopicSubscriber<?>> copy;
        synchronized (this) {
            List<TopicSubscriber<?>> list = subscribers.get(topic);
            copy = list == null ? new ArrayList<TopicSubscriber<?>>() : new ArrayList<>(list);
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (TopicSubscriber subscriber : copy) {
                    subscriber.onEvent(topic, data);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
    }
}
