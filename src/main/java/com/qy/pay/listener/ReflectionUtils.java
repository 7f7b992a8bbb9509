/*
 * Calls a public static method or a public constructor found by its parameter types; lookup and
 * invocation errors reach the caller as exceptions.
 */
package com.qy.pay.listener;

public class ReflectionUtils {

    public static Object invokeMethod4Static(Class<?> clazz, String name, Class<?>[] types, Object[] args) throws Exception {
        return clazz.getMethod(name, types).invoke(null, args);
    }

    public static Object getNewInstance(Class<?> clazz, Class<?>[] types, Object[] args) throws Exception {
        return clazz.getConstructor(types).newInstance(args);
    }
}
