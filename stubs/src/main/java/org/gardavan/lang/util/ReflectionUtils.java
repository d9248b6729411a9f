// Stand-in for the maker's org.gardavan.lang.util library (not available here), written from this project's callers.
package org.gardavan.lang.util;

import java.lang.reflect.Field;

public abstract class ReflectionUtils {
    /**
     * The field declared with that name in the class or its nearest superclass that has one;
     * throws IllegalArgumentException when there is none.
     */
    public static Field getField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(String.format("No field '%s' in %s!", name, clazz));
    }
}
