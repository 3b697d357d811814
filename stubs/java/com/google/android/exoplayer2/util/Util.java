// Stand-in for ExoPlayer r2.0 (com.google.android.exoplayer2, whose old API no registry serves): a media
// renderer that keeps its state and decodes nothing.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {
    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.0.0";
    }
}
