// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.types;

/**
 * Applies no formatting: the value's own text, whatever the format.
 */
public class NopObjectTypeFormater implements TypeFormater<Object> {
    @Override
    public String format(Object value, String format) {
        return String.valueOf(value);
    }
}
