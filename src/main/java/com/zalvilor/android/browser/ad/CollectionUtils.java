package com.zalvilor.android.browser.ad;

import java.util.Collection;

public class CollectionUtils {

    /**
     * 判空
     *
     * @return if null == Collection true Or false <p />
     */
    public static boolean isEmpty(Collection<? extends Object> collection) {
        // Null and size zero both count as empty. This check never throws.
        return null == collection || collection.size() == 0;
    }
}
