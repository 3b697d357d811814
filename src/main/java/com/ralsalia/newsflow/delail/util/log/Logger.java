/*
 * Routes logging calls to android.util.Log at a chosen level while a static switch is on. The
 * String overloads that take a Throwable all funnel into one private method, and the shorter
 * overloads pass null for whichever part is missing. The Object overloads turn the message into
 * text with String.valueOf, and the single-argument ones build their tag from the calling frame's
 * class, method and line.
 */
package com.ralsalia.newsflow.delail.util.log;

import android.util.Log;

import java.util.Locale;

public class Logger {
    public static final String TAG = "upgrade";

    private static boolean enabled = false;

    static {
        // The static block runs after the field initialiser, so logging starts enabled and stays
        // on until setEnabled(false) is called.
        enabled = true;
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    private static void log(int level, String tag, String msg, Throwable tr) {
        if (enabled) {
            // Levels other than the five handled cases produce no output.
            switch (level) {
                case Log.ERROR:
                    Log.e(tag, msg, tr);
                    break;

                case Log.WARN:
                    Log.w(tag, msg, tr);
                    break;

                case Log.INFO:
                    Log.i(tag, msg, tr);
                    break;

                case Log.DEBUG:
                    Log.d(tag, msg, tr);
                    break;

                case Log.VERBOSE:
                    Log.v(tag, msg, tr);
                    break;
            }
        }
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        log(Log.VERBOSE, tag, msg, tr);
    }

    public static void verbose(String tag, String msg) {
        verbose(tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        log(Log.DEBUG, tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable tr) {
        log(Log.INFO, tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        info(tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        log(Log.WARN, tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    public static void warn(String tag, Throwable tr) {
        warn(tag, null, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        log(Log.ASSERT, tag, msg, tr);
    }

    public static void wtf(String tag, String msg) {
        wtf(tag, msg, null);
    }

    public static void wtf(String tag, Throwable tr) {
        wtf(tag, null, tr);
    }

    /**
     * String.valueOf turns a null message into the text "null" instead of throwing.
     */
    public static void verbose(Object msg) {
        error(callerTag(), String.valueOf(msg));
    }

    public static void verbose(String tag, Object msg) {
        error(tag, String.valueOf(msg));
    }

    public static void debug(Object msg) {
        debug(callerTag(), String.valueOf(msg));
    }

    public static void debug(String tag, Object msg) {
        // String.valueOf returns a String, so this call resolves to the (String, String) overload
        // rather than back to this method.
        debug(tag, String.valueOf(msg));
    }

    public static void info(Object msg) {
        info(callerTag(), String.valueOf(msg));
    }

    public static void info(String tag, Object msg) {
        info(tag, String.valueOf(msg));
    }

    public static void warn(Object msg) {
        warn(callerTag(), String.valueOf(msg));
    }

    public static void error(Object msg) {
        verbose(callerTag(), String.valueOf(msg));
    }

    //
    // Auto tag
    //

    private static String callerTag() {
        // The fixed index assumes callerTag is called directly from a public single-argument
        // overload, so that index 4 is that overload's caller. Adding another wrapper layer would
        // shift the tag to the wrong frame.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        return String.format(Locale.getDefault(), "%s.%s(%d)",
                simpleClassName(caller.getClassName()),
                caller.getMethodName(),
                caller.getLineNumber());
    }

    /**
     * Strips the package prefix, and a name with no dot is returned as is. Nested classes keep
     * their "$" part, as in "Outer$Inner".
     */
    private static String simpleClassName(String name) {
        int index = name.lastIndexOf('.');
        if (index >= 0) {
            name = name.substring(index + 1);
        }
        return name;
    }
}
