package com.zalvilor.android.browser.boost.appmgr.util;

import java.lang.reflect.Field;

public class ReflectionUtil {
    /**
     * The value of the named field of target, searched in its class and superclasses (hidden
     * fields included); null when there is no such field or it cannot be read.
     */
    public static Object getFieldValue(Object target, String fieldName) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
