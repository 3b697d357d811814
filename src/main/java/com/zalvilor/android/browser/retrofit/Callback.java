/*
 * Declares listener methods for integer progress updates and a completion signal.
 */
package com.zalvilor.android.browser.retrofit;

public interface Callback {

    void onProgress(int progress);

    void onComplete();
}
