/*
 * Stand-in for the maker's unpublished wcc framework (com.wcc.common.util.StringUtils): text to and
 * from streams.
 */
package com.wcc.common.util;

import com.wcc.framework.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StringUtils {
    private StringUtils() {
    }

    public static void writeString(OutputStream out, String text, String charset) throws IOException {
        out.write(text.getBytes(charset));
        out.flush();
    }

    public static String readString(InputStream in, String charset) throws IOException {
        return IOUtils.readText(in, charset);
    }
}
