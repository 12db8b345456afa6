package com.cs.bd.commerce.util;

import java.lang.reflect.Method;

/** Reflection helpers. */
public class ReflectUtil {

    /** Calls the public no-argument method of that name on target and returns its result. */
    public static Object invokeMethod(Object target, String methodName) throws Exception {
        Method method = target.getClass().getMethod(methodName);
        method.setAccessible(true);
        return method.invoke(target);
    }
}
