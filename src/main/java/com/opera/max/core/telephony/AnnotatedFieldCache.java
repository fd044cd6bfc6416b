/*
 * Builds and caches, per runtime class, a map from FieldIndex numbers to the annotated fields of
 * that class and its superclasses; evict drops one entry so the next getFieldMap call rebuilds it.
 */
package com.opera.max.core.telephony;

import android.util.SparseArray;

import com.opera.max.core.util.ReflectUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

final class AnnotatedFieldCache {
	private static final Map<Class<?>, SparseArray<Field>> cache = new HashMap<>();

	static void evict(Object obj) {
		cache.remove(ReflectUtils.getClassOf(obj));
	}

	static SparseArray<Field> getFieldMap(Object obj) {
		Class<?> cls = ReflectUtils.getClassOf(obj);
		SparseArray<Field> result = cache.get(cls);
		if (result == null) {
			result = new SparseArray<>();
			// Walks up to Object; later puts replace earlier ones, so a superclass field beats a
			// subclass field with the same index.
			for (Class<?> c = cls; c != Object.class; c = c.getSuperclass()) {
				collectFields(result, c);
			}
			cache.put(cls, result);
		}
		return result;
	}

	private static void collectFields(SparseArray<Field> result, Class<?> clazz) {
		for (Field f : clazz.getDeclaredFields()) {
			if (f.isAnnotationPresent(FieldIndex.class)) {
				FieldIndex fi = f.getAnnotation(FieldIndex.class);
				int fieldIndex = fi.index();
				result.put(fieldIndex, f);
			}
		}
	}

}
