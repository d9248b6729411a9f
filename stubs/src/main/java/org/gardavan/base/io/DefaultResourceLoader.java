// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.io;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.commons.lang3.Validate;

/**
 * Resolves "classpath:" locations, with or without a leading slash, and plain file paths.
 */
public class DefaultResourceLoader {
    private static final String CLASSPATH_PREFIX = "classpath:";

    public Resource getResource(String location) {
        Validate.notEmpty(location, "location is empty!");
        if (!location.startsWith(CLASSPATH_PREFIX)) {
            return () -> new FileInputStream(location);
        }
        String path = location.substring(CLASSPATH_PREFIX.length());
        String name = path.startsWith("/") ? path.substring(1) : path;
        return () -> {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            if (classLoader == null) {
                classLoader = DefaultResourceLoader.class.getClassLoader();
            }
            InputStream in = classLoader.getResourceAsStream(name);
            if (in == null) {
                throw new FileNotFoundException(location + " does not exist!");
            }
            return in;
        };
    }
}
