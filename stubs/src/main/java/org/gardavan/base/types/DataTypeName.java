// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.types;

/**
 * The kinds of data types.
 */
public enum DataTypeName {
    String, Integer, Long, Float, Double, Boolean, Datetime, Binary, Array, Map, NDArray, Object
}
