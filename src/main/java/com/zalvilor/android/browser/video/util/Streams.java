package com.zalvilor.android.browser.video.util;

import java.io.Closeable;
import java.io.IOException;

public final class Streams {

    private Streams() {
    }

    /**
     * Closes the stream, ignoring null and any IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }
}
