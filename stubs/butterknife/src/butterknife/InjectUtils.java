/*
 * Part of the ButterKnife stand-in (see ButterKnife.java): sets a member, found by name in the
 * class or its superclasses, to a view. A member that the class doesn't declare is skipped.
 */
package butterknife;

import android.util.Log;

import java.lang.reflect.Field;

public final class InjectUtils {
    private InjectUtils() {
    }

    public static void setMember(Object target, Class<?> cls, String name, Object value, boolean debug) {
        for (; cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        if (debug) {
            Log.d("ButterKnife", "no member " + name + " in " + target.getClass().getName());
        }
    }
}
