package net.tortanor.animatedmotd.core;

import java.lang.reflect.Field;

public final class ReflectionUtil {

    private ReflectionUtil() {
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
}
