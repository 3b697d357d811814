/*
 * Generic response envelope holding a result code, a message and a typed payload, filled by Gson.
 */
package com.zalvilor.android.browser.news.net;

import android.support.annotation.Keep;

@Keep
public class Protocol<T> {
    public int code;

    public String msg;

    public T data;

    public static class Empty {

    }
}
