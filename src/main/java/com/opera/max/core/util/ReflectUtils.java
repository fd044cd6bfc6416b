/*
 * Reflection helpers for debug output and dynamic calls. toDebugString reads each field declared
 * by an object's class and honors FieldEncoding annotations. It hands arrays, collections,
 * SparseArrays and maps to append helpers, which write them as space-separated lists in square
 * brackets; bundleToDebugString does the same for a Bundle's keys and values. The other methods
 * look up a field through the superclass chain, call a public method by name, list declared
 * methods through an optional MethodFilter and format a method signature as text.
 */
package com.opera.max.core.util;

import android.os.Bundle;
import android.util.SparseArray;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ReflectUtils {
    private static String TAG = ReflectUtils.class.getSimpleName();

    public static String toDebugString(Object object) {
        StringBuilder sb = new StringBuilder(64);
        Class<?> cls = object.getClass();
        // getDeclaredFields covers only the runtime class, not its superclasses, but includes
        // private and static fields; an int a=1 and a list b holding x and y print as {a:1 b:[x
        // y]}.
        Field[] fields = cls.getDeclaredFields();
        int count = fields.length;
        assert count != 0;
        sb.append("{");
        for (int i = 0; i < count; i++) {
            Field field = fields[i];
            try {
                boolean oldAccessible = field.isAccessible();
                // Private fields cannot be read without this; the earlier flag is restored once
                // the field has been written.
                field.setAccessible(true);

                boolean excluded = false;
                // An Exclude annotation drops the field entirely, name included.
                if (field.isAnnotationPresent(FieldEncoding.class)) {
                    FieldEncoding annotation = field.getAnnotation(FieldEncoding.class);
                    if (annotation.value() == EncodingMode.Exclude)
                        excluded = true;
                }

                if (!excluded) {
                    // field.get can throw; the catch below then skips the field, and because the
                    // name is appended only after this read, nothing of the field is written.
                    Object value = field.get(object);

                    sb.append(field.getName());
                    sb.append(":");

                    // Null, primitives (boxed by get) and enums use their plain string form, so a
                    // null field shows as name:null.
                    if (value == null || field.getType().isPrimitive() || field.getType().isEnum()) {
                        sb.append(value);
                    } else if (field.getType() == byte[].class) {
                        boolean byteArrayToString = false;
                        if (field.isAnnotationPresent(FieldEncoding.class)) {
                            FieldEncoding annotation = field.getAnnotation(FieldEncoding.class);
                            if (annotation.value() == EncodingMode.ByteArrayToString)
                                byteArrayToString = true;
                        }

                        // ByteArrayToString decodes the bytes with the platform default charset;
                        // otherwise each byte prints as a number, e.g. [72 105].
                        if (byteArrayToString) {
                            sb.append(new String((byte[]) value));
                        } else {
                            appendArray(sb, value);
                        }
                    } else if (field.getType().isArray()) {
                        appendArray(sb, value);
                    } else if (value instanceof Collection<?>) {
                        appendCollection(sb, (Collection<?>) value);
                    } else if (value instanceof SparseArray<?>) {
                        appendSparseArray(sb, (SparseArray<?>) value);
                    } else if (value instanceof Map<?, ?>) {
                        appendMap(sb, (Map<?, ?>) value);
                    } else {
                        sb.append(value);
                    }

                    if (i != count - 1)
                        sb.append(" ");

                }

                field.setAccessible(oldAccessible);
            } catch (Exception e) {

            }
        }
        sb.append("}");
        return sb.toString();
    }

    private static void appendCollection(StringBuilder sb, Collection<?> coll) {
        Iterator<?> iterator = coll.iterator();
        sb.append("[");
        while (iterator.hasNext()) {
            // Elements use their own toString, so nested containers are not expanded.
            sb.append(iterator.next());
            if (iterator.hasNext())
                sb.append(" ");
        }
        sb.append("]");
    }

    private static void appendArray(StringBuilder sb, Object array) {
        assert array.getClass().isArray();
        // Array.getLength and Array.get also work on primitive arrays, boxing each element; an
        // empty array gives [].
        int count = Array.getLength(array);
        sb.append("[");
        for (int j = 0; j < count; j++) {
            sb.append(Array.get(array, j));
            if (j != count - 1)
                sb.append(" ");
        }
        sb.append("]");
    }

    private static void appendSparseArray(StringBuilder sb, SparseArray<?> sparseArray) {
        int size = sparseArray.size();

        sb.append("[");
        for (int i = 0; i < size; i++) {
            sb.append("<");
            // A SparseArray keeps keys sorted, so entries come out in ascending key order, each as
            // <key:value>.
            sb.append(sparseArray.keyAt(i));
            sb.append(":");
            sb.append(sparseArray.valueAt(i));
            sb.append(">");
            if (i != size - 1)
                sb.append(" ");
        }
        sb.append("]");
    }

    private static void appendMap(StringBuilder sb, Map<?, ?> map) {
        // Order follows the map's own iterator, so a HashMap gives no fixed order.
        Iterator<?> iterator = map.entrySet().iterator();
        sb.append("[");
        while (iterator.hasNext()) {
            Entry<?, ?> entry = (Entry<?, ?>) iterator.next();
            sb.append("<");
            sb.append(entry.getKey());
            sb.append(":");
            sb.append(entry.getValue());
            sb.append(">");
            if (iterator.hasNext())
                sb.append(" ");
        }
        sb.append("]");
    }

    private static void appendBundle(StringBuilder sb, Bundle bundle) {
        Set<String> keys = bundle.keySet();
        Iterator<String> it = keys.iterator();
        // first suppresses the space before the first key; an empty bundle yields Bundle:[].
        boolean first = true;

        sb.append("Bundle:[");

        while (it.hasNext()) {
            String key = it.next();
            Object value = bundle.get(key);

            if (first) {
                first = false;
            } else {
                sb.append(" ");
            }

            sb.append(key).append(":").append(value);
        }

        sb.append("]");
    }

    public static String bundleToDebugString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        appendBundle(sb, bundle);
        return sb.toString();
    }

    private static Field findDeclaredField(Class<?> cls, String field) {
        Field result = null;
        // Tries the class and then each superclass, stopping before Object, and returns the first
        // field of that name of any visibility, or null if none matches; the Field is not made
        // accessible.
        while (cls != Object.class) {
            try {
                result = cls.getDeclaredField(field);
                break;
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            }
        }
        return result;
    }

    /**
     * Calls the named public method of the target (a static one when the target is a class); null
     * when it cannot be found or called.
     */
    public static Object invokeMethod(Object target, String name, Class<?>[] parameterTypes, Object... args) {
        try {
            if (target instanceof Class) {
                // getMethod needs an exact parameter type match, so int.class and Integer.class
                // differ; it finds only public methods, inherited ones included.
                return ((Class<?>) target).getMethod(name, parameterTypes).invoke(null, args);
            }
            return target.getClass().getMethod(name, parameterTypes).invoke(target, args);
        } catch (Exception e) {
            // Null also comes back when the method returns null or is void and when the called
            // method itself throws, so callers cannot tell these cases apart.
            return null;
        }
    }

    public static Field getField(Class<?> cls, String field) {
        return ReflectUtils.findDeclaredField(cls, field);
    }

    public static Class<?> getClassOf(Object object) {
        // Lets callers pass an instance or a Class; getMethods(String.class, f) inspects String
        // itself rather than Class.
        return (object instanceof Class<?>) ? (Class<?>) object : object.getClass();
    }

    public static List<Method> getMethods(Object object, MethodFilter filter) {
        List<Method> lst = new ArrayList<Method>();
        Class<?> cls = getClassOf(object);
        // getDeclaredMethods lists only this class's own methods of any visibility, not inherited
        // ones; Object or a plain Object instance yields an empty list.
        if (cls != Object.class) {
            Method[] array = cls.getDeclaredMethods();
            for (int i = 0; i < array.length; i++) {
                Method method = array[i];
                // A null filter keeps every method.
                if (filter == null || filter.accept(method)) {
                    lst.add(method);
                }
            }
        }
        return lst;
    }

    public static String methodToString(Method method) {
        StringBuilder sb = new StringBuilder();
        // A method put(String, int[]) returning void prints as void put(String,int[]); simple
        // names leave out packages.
        sb.append(method.getReturnType().getSimpleName())
                .append(" ").append(method.getName()).append("(");
        Class<?>[] params = method.getParameterTypes();
        int count = params.length;
        for (int i = 0; i < count; i++) {
            Class<?> param = params[i];
            sb.append(param.getSimpleName());
            if (i != count - 1)
                sb.append(",");
        }
        sb.append(")");
        return sb.toString();
    }
}
