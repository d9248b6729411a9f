// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.types;

/**
 * Thrown when a value or text cannot be converted to a data type.
 */
public class TypeConversionException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public TypeConversionException(String message) {
        super(message);
    }

    public TypeConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}
