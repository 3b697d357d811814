/*
 * Stand-in for the maker's unpublished wcc framework (com.wcc.framework.util.CollectionUtils).
 */
package com.wcc.framework.util;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
