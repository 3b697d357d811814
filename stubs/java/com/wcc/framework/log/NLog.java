/*
 * Stand-in for the maker's unpublished wcc framework logger (com.wcc.framework.log.NLog), which no
 * registry serves. Written from its callers: formatted messages go to android.util.Log while enabled.
 */
package com.wcc.framework.log;

import android.util.Log;

public final class NLog {
    private static boolean enabled = true;
    private static int level = Log.VERBOSE;

    private NLog() {
    }

    /** Turns logging on or off and sets the lowest android.util.Log priority that is written. */
    public static void a(boolean enable, int minLevel) {
        enabled = enable;
        level = minLevel;
    }

    public static boolean isDebug() {
        return enabled;
    }

    private static void write(int priority, String tag, String format, Object... args) {
        if (!enabled || priority < level) {
            return;
        }
        String msg = format;
        if (format != null && args != null && args.length > 0) {
            try {
                msg = String.format(format, args);
            } catch (RuntimeException e) {
                msg = format;
            }
        }
        Log.println(priority, String.valueOf(tag), String.valueOf(msg));
    }

    public static void a(String tag, String format, Object... args) {
        write(Log.DEBUG, tag, format, args);
    }

    public static void b(String tag, String format, Object... args) {
        write(Log.DEBUG, tag, format, args);
    }

    public static void b(String tag, Throwable t) {
        write(Log.WARN, tag, Log.getStackTraceString(t));
    }

    public static void d(String tag, String format, Object... args) {
        write(Log.DEBUG, tag, format, args);
    }

    public static void debug(String tag, String format, Object... args) {
        write(Log.DEBUG, tag, format, args);
    }

    public static void log(String tag, String format, Object... args) {
        write(Log.DEBUG, tag, format, args);
    }

    public static void verbose(String tag, String format, Object... args) {
        write(Log.VERBOSE, tag, format, args);
    }

    public static void i(String tag, String format, Object... args) {
        write(Log.INFO, tag, format, args);
    }

    public static void info(String tag, String format, Object... args) {
        write(Log.INFO, tag, format, args);
    }

    public static void warn(String tag, String format, Object... args) {
        write(Log.WARN, tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        write(Log.ERROR, tag, format, args);
    }

    public static void error(String tag, String format, Object... args) {
        write(Log.ERROR, tag, format, args);
    }

    public static void printStackTrace(Throwable t) {
        write(Log.WARN, "NLog", Log.getStackTraceString(t));
    }

    public static void logThrowable(String tag, Throwable t) {
        write(Log.WARN, tag, Log.getStackTraceString(t));
    }
}
