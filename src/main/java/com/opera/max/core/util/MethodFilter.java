/*
 * Predicate that decides which reflected methods ReflectUtils.getMethods keeps.
 */
package com.opera.max.core.util;

import java.lang.reflect.Method;

public interface MethodFilter {
    public boolean accept(Method method);
}
