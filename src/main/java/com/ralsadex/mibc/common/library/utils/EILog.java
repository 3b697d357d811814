/*
 * Thin wrappers over android.util.Log; stack traces are written as warnings under the fixed tag
 * "TCommon".
 */
package com.ralsadex.mibc.common.library.utils;

import android.util.Log;

/**
 * Logging of the EI/UUID component.
 */
public class EILog {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void printStackTrace(Throwable t) {
        Log.w("TCommon", t);
    }
}
