package com.zalvilor.android.browser.util;

import java.io.Closeable;
import java.io.IOException;

public class Streams {

    /** Closes a Closeable, ignoring null, other objects and any IOException. */
    public static void closeQuietly(Object stream) {
        if (stream instanceof Closeable) {
            try {
                ((Closeable) stream).close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
