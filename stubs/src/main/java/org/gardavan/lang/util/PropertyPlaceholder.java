// Stand-in for the maker's org.gardavan.lang.util library (not available here), written from this project's callers.
package org.gardavan.lang.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;

/**
 * Replaces placeholders such as ${name} in a text with values from a map. Placeholders are not
 * nested and replaced values are not resolved again.
 */
public abstract class PropertyPlaceholder {
    private static final String DEFAULT_PREFIX = "${";

    private static final String DEFAULT_SUFFIX = "}";

    /**
     * Resolves ${name} placeholders strictly: an unknown name throws IllegalArgumentException.
     */
    public static String resolvePlaceholders(String text, Map<String, ?> values) {
        return resolvePlaceholders(text, values, DEFAULT_PREFIX, DEFAULT_SUFFIX, false);
    }

    /**
     * A name missing from the map (or mapped to null) throws IllegalArgumentException naming it,
     * unless ignoreUnresolvablePlaceholders is set; then the placeholder is left as written. A
     * prefix without a following suffix is left as is.
     */
    public static String resolvePlaceholders(String text, Map<String, ?> values, String prefix,
            String suffix, boolean ignoreUnresolvablePlaceholders) {
        Validate.notEmpty(prefix, "prefix is empty!");
        StringBuilder sbud = new StringBuilder();
        int pos = 0;
        int start;
        while ((start = text.indexOf(prefix, pos)) != -1) {
            int end = text.indexOf(suffix, start + prefix.length());
            if (end == -1) {
                break;
            }
            String name = text.substring(start + prefix.length(), end);
            Object value = values.get(name);
            if (value == null && !ignoreUnresolvablePlaceholders) {
                throw new IllegalArgumentException(String.format(
                        "Could not resolve placeholder '%s' in '%s'!", name, text));
            }
            sbud.append(text, pos, start);
            sbud.append(value == null ? text.substring(start, end + suffix.length()) : value);
            pos = end + suffix.length();
        }
        sbud.append(text, pos, text.length());
        return sbud.toString();
    }

    /**
     * The names of the ${name} placeholders in the text, in order; empty when there are none.
     */
    public static List<String> getPlaceholders(String text) {
        List<String> names = new ArrayList<String>();
        int pos = 0;
        int start;
        while ((start = text.indexOf(DEFAULT_PREFIX, pos)) != -1) {
            int end = text.indexOf(DEFAULT_SUFFIX, start + DEFAULT_PREFIX.length());
            if (end == -1) {
                break;
            }
            names.add(text.substring(start + DEFAULT_PREFIX.length(), end));
            pos = end + DEFAULT_SUFFIX.length();
        }
        return names;
    }
}
