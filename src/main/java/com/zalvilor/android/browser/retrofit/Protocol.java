package com.zalvilor.android.browser.retrofit;

/**
 * The servers' reply envelope: a code, a message and the data.
 */
public class Protocol<T> {
    public int code;
    public String msg;
    public T data;
}
