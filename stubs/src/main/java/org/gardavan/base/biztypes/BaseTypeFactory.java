// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.biztypes;

import org.apache.commons.lang3.Validate;

/**
 * Reads basic values from numbers, booleans or their text.
 */
public abstract class BaseTypeFactory {
    /**
     * A number's int value, or the int a trimmed text parses to.
     */
    public static int intValue(Object value) {
        Validate.notNull(value, "value is null!");
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Integer.parseInt(value.toString().trim());
    }

    /**
     * A Boolean as is, a number as true when not zero, or the text "true"/"false" in any case.
     */
    public static boolean booleanValue(Object value) {
        Validate.notNull(value, "value is null!");
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        String text = value.toString().trim();
        Validate.isTrue(text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false"),
                "'%s' is not a boolean!", text);
        return Boolean.parseBoolean(text);
    }
}
