/*
 * Forwards each push-library log call unchanged to NLog. i, v, w and e map to its info, verbose,
 * warn and error calls, and printStackTrace to its stack dump.
 */
package com.ralsadex.mibc.library.utils;

import com.wcc.framework.log.NLog;

/**
 * The push library's log, written through the host's NLog.
 */
public class PLog {

    public static void i(String tag, String format, Object... args) {
        NLog.i(tag, format, args);
    }

    public static void v(String tag, String format, Object... args) {
        NLog.verbose(tag, format, args);
    }

    public static void w(String tag, String msg) {
        NLog.warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        NLog.e(tag, msg);
    }

    public static void printStackTrace(Throwable t) {
        NLog.printStackTrace(t);
    }
}
