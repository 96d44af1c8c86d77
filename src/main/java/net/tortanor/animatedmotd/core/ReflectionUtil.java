/*
 * Reflection helpers that turn lookup and access failures into IllegalStateException, except
 * setStaticField, which reports failure by returning false.
 */
package net.tortanor.animatedmotd.core;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Reflective access to members that the platform does not expose.
 */
public final class ReflectionUtil {

    private ReflectionUtil() {
    }

    public static Field getField(String name, Class<?> clazz, boolean publicOnly) {
        return getField(name, clazz, publicOnly, false);
    }

    public static Field getField(String name, Class<?> clazz, boolean publicOnly, boolean accessible) {
        try {
            // With publicOnly, public fields are found, including inherited ones; otherwise any
            // field declared on exactly this class is found, whatever its access.
            Field field = publicOnly ? clazz.getField(name) : clazz.getDeclaredField(name);
            if (accessible)
                field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> T getFieldValue(Object instance, Field field, Class<T> type) {
        try {
            // A value of another type throws ClassCastException; for a static field the instance
            // is ignored.
            return type.cast(field.get(instance));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> Constructor<T> getConstructor(Class<T> clazz, boolean accessible, Class<?>[] parameters) {
        try {
            // Matches the declared constructor with exactly these parameter types, at any access
            // level.
            Constructor<T> constructor = clazz.getDeclaredConstructor(parameters);
            if (accessible)
                constructor.setAccessible(true);
            return constructor;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets a static field; a field that the runtime refuses to open is left as it is.
     *
     * @return whether the field was set
     */
    public static boolean setStaticField(Class<?> clazz, String name, Object value) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
            return true;
        } catch (Exception | LinkageError e) {
            return false;
        }
    }

    public static <T> T newInstance(Constructor<T> constructor, Object... arguments) {
        try {
            return constructor.newInstance(arguments);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
