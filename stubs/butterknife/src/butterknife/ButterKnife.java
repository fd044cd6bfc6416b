/*
 * Stand-in for ButterKnife. The app's generated $$ViewInjector classes take a fourth (debug)
 * argument and set fields through InjectUtils, which no ButterKnife release can drive, so this
 * small replacement holds the members that the app calls: inject, reset and Finder.
 */
package butterknife;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Method;

public final class ButterKnife {
    private static boolean debug;

    private ButterKnife() {
    }

    /** Where views are looked up: in a view, an activity or a dialog. */
    public enum Finder {
        VIEW {
            @Override
            protected View findView(Object source, int id) {
                return ((View) source).findViewById(id);
            }
        },
        ACTIVITY {
            @Override
            protected View findView(Object source, int id) {
                return ((Activity) source).findViewById(id);
            }
        },
        DIALOG {
            @Override
            protected View findView(Object source, int id) {
                return ((Dialog) source).findViewById(id);
            }
        };

        protected abstract View findView(Object source, int id);

        /**
         * The view, or null when the source has none: the injectors skip a null view, since a
         * dialog's injector runs on the base's frame and on the subclass's content in turn.
         */
        public View findRequiredView(Object source, int id, String who) {
            return findView(source, id);
        }
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void inject(Activity target) {
        inject(target, target, Finder.ACTIVITY);
    }

    public static void inject(View target) {
        inject(target, target, Finder.VIEW);
    }

    public static void inject(Dialog target) {
        inject(target, target, Finder.DIALOG);
    }

    public static void inject(Object target, View source) {
        inject(target, source, Finder.VIEW);
    }

    private static void inject(Object target, Object source, Finder finder) {
        Method method = findInjector(target.getClass(), "inject", 4);
        if (method == null) {
            injectFields(target, source, finder);
        }
        invoke(method, finder, target, source, debug);
    }

    /** A class with no $$ViewInjector (its fields say disabled = true): each @InjectView field is looked up by id. */
    private static void injectFields(Object target, Object source, Finder finder) {
        for (Class<?> cls = target.getClass(); cls != null && !cls.getName().startsWith("android."); cls = cls.getSuperclass()) {
            for (java.lang.reflect.Field field : cls.getDeclaredFields()) {
                InjectView annotation = field.getAnnotation(InjectView.class);
                if (annotation != null) {
                    InjectUtils.setMember(target, cls, field.getName(),
                            finder.findRequiredView(source, annotation.value(), field.getName()), debug);
                }
            }
        }
    }

    public static void reset(Object target) {
        Method method = findInjector(target.getClass(), "reset", 2);
        invoke(method, target, debug);
    }

    /** The injector of the class or of its nearest superclass that has one, or null. */
    private static Method findInjector(Class<?> cls, String name, int arity) {
        for (; cls != null && !cls.getName().startsWith("android."); cls = cls.getSuperclass()) {
            try {
                for (Method method : Class.forName(cls.getName() + "$$ViewInjector").getMethods()) {
                    if (method.getName().equals(name) && method.getParameterTypes().length == arity) {
                        return method;
                    }
                }
                return null;
            } catch (ClassNotFoundException e) {
                // try the superclass
            }
        }
        return null;
    }

    private static void invoke(Method method, Object... args) {
        if (method == null) {
            return;
        }
        try {
            method.invoke(null, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
