/*
 * Stand-in for the maker's unpublished wcc framework (com.wcc.framework.util.IOUtils).
 */
package com.wcc.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class IOUtils {
    private IOUtils() {
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static String readText(InputStream in, String charset) throws IOException {
        return new String(readBytes(in), charset);
    }
}
