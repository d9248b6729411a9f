// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.types;

/**
 * Maps a foreign type description to a {@link DataType}.
 */
public interface DataTypeTranslator<T> {
    DataType toDataType(T type);
}
