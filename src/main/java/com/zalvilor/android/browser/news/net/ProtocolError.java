/*
 * Result code constants, available to any implementing or importing class.
 */
package com.zalvilor.android.browser.news.net;

/**
 * Protocol Error
 */
public interface ProtocolError {
    int ERROR_100 = 100;
    int ERROR_200 = 200;
    int ERROR_1001 = 1001;
    int ERROR_NEG_101 = -101;
 }
