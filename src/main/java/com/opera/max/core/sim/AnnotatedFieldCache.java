/*
 * Caches, per class, the fields that carry a MethodIndex annotation, keyed by that annotation's
 * index. Reflection over the class hierarchy therefore runs once per class, until evict drops the
 * entry and the next getFields rebuilds it.
 */
package com.opera.max.core.sim;

import android.util.SparseArray;

import com.opera.max.core.util.ReflectUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

final class AnnotatedFieldCache {
	private static final Map<Class<?>, SparseArray<Field>> cache = new HashMap<Class<?>, SparseArray<Field>>();

	static void evict(final Object clazz) {
		cache.remove(ReflectUtils.getClassOf(clazz));
	}

	private static void collectAnnotatedFields(final SparseArray<Field> fieldMap,
			final Class<?> clazz) {
		for (final Field field : clazz.getDeclaredFields()) {
			if (field.isAnnotationPresent(MethodIndex.class)) {
				final MethodIndex methodIndex = field.getAnnotation(MethodIndex.class);
				fieldMap.put(methodIndex.index(), field);
			}
		}
	}

	static SparseArray<Field> getFields(final Object clazz) {
		final Class<?> key = ReflectUtils.getClassOf(clazz);
		SparseArray<Field> cached = cache.get(key);
		if (cached == null) {
			cached = new SparseArray<Field>();
			// Walks from the class up to, but not including, Object. Superclasses are scanned
			// later, so a superclass field with the same index replaces the subclass one in the
			// SparseArray.
			for (Class<?> search = key; search != Object.class; search = search.getSuperclass()) {
				collectAnnotatedFields(cached, search);
			}
			cache.put(key, cached);
		}
		return cached;
	}
}
