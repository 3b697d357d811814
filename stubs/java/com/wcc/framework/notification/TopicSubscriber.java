/*
 * Stand-in for the maker's unpublished wcc framework (com.wcc.framework.notification.TopicSubscriber):
 * a subscriber of NotificationCenter topics.
 */
package com.wcc.framework.notification;

public interface TopicSubscriber<T> {
    void onEvent(String topic, T data);
}
