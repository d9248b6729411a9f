// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.types;

/**
 * Formats values of one class as text; registered with
 * {@link DataTypeUtils#registTypeFormater(Class, TypeFormater)}.
 */
public interface TypeFormater<T> {
    String format(T value, String format);
}
