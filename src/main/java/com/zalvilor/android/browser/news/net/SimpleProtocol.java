package com.zalvilor.android.browser.news.net;

import android.support.annotation.Keep;

/**
 * SimpleResponse
 */
@Keep
public class SimpleProtocol extends Protocol<Protocol.Empty> {
}
