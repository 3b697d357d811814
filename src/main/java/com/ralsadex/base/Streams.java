package com.ralsadex.base;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing without the checked exception.
 */
public class Streams {

    /** Closes closeable when not null; an IOException on close is ignored. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do for a failed close
            }
        }
    }
}
