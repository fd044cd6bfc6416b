/*
 * Looks up one method by name and parameter types on a given class and stores the Method in a
 * field of the target, the field being chosen by numeric id from AnnotatedFieldCache. injectMethod
 * returns false when the lookup or the assignment fails, and throws SimStateException when no
 * field carries the id.
 */
package com.opera.max.core.sim;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ReflectiveInjector {
    private final Object target;
    private final Class<?> targetClass;
    private final int fieldId;
    private final String methodName;
    private final Class<?>[] paramTypes;

    public ReflectiveInjector(Object target, Class<?> targetClass,
                       int fieldId, String methodName, Class<?>[] params) {
        this.target = target;
        this.targetClass = targetClass;
        this.fieldId = fieldId;
        this.methodName = methodName;
        this.paramTypes = params;
    }

    public final boolean injectMethod() {
        Method m;
        final Field methodSlot = AnnotatedFieldCache.getFields(target).get(fieldId);

        if (methodSlot == null) {
            throw new SimStateException("No such field for injection, fieldId= " + fieldId + " methodName=" + methodName);
        }

        boolean fieldAccessible = methodSlot.isAccessible();
        // Access is opened only for the assignment, and the earlier flag is restored in finally on
        // every path.
        methodSlot.setAccessible(true);
        try {
            m = targetClass.getDeclaredMethod(methodName, paramTypes);
            methodSlot.set(target, m);
        } catch (NoSuchMethodException ignored) {
            return false;
        } catch (IllegalAccessException ignored) {
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        } finally {
            methodSlot.setAccessible(fieldAccessible);
        }

        return true;
    }
}
