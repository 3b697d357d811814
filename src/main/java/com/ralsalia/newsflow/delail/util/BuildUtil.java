/*
 * Holds shared constants: a buffer size of 1024 × 100 = 102,400 bytes and a nested table of
 * Android API levels, so version checks can compare Build.VERSION.SDK_INT with named values.
 */
package com.ralsalia.newsflow.delail.util;

public class BuildUtil {
    public static final int BUFFER_SIZE = 1024 * 100;//100K缓存

    /**
     * The values follow the platform API numbering, for example LOLLIPOP is 21 and MARSHMALLOW is
     * 23.
     */
    public static class VERSION_CODES {

        public static final int MARSHMALLOW = 23;

        public static final int LOLLIPOP_MR1 = 22;

        public static final int LOLLIPOP = 21;

        public static final int KITKAT = 19;

        public static final int JELLY_BEAN_MR2 = 18;

        public static final int JELLY_BEAN = 16;
    }
}
