package com.zalvilor.android.browser.reflection;

import java.lang.reflect.Method;

/**
 * Calls into platform or vendor classes that may not exist on a device.
 */
public class ReflectHelper {

    /**
     * Calls a static method by name; null types and args mean none. Returns null when the class
     * or method is missing or the call throws.
     */
    public static Object invokeStaticMethod(String className, String methodName, Class[] types, Object[] args) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, types == null ? new Class[0] : types);
            method.setAccessible(true);
            return method.invoke(null, args == null ? new Object[0] : args);
        } catch (Exception e) {
            return null;
        }
    }
}
