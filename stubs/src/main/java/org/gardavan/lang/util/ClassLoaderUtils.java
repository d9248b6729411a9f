// Stand-in for the maker's org.gardavan.lang.util library (not available here), written from this project's callers.
package org.gardavan.lang.util;

public abstract class ClassLoaderUtils {
    /**
     * The thread's context class loader, else the one that loaded this class, else the system one.
     */
    public static ClassLoader getDefaultClassLoader() {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader == null) {
            classLoader = ClassLoaderUtils.class.getClassLoader();
        }
        return classLoader != null ? classLoader : ClassLoader.getSystemClassLoader();
    }
}
