// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.types;

/**
 * The Map kind of {@link DataType}.
 */
public class MapType extends DataType {
    private static final long serialVersionUID = 1L;

    MapType(DataType[] parameterizedTypes, TypeField[] typeFields) {
        super(DataTypeName.Map, parameterizedTypes, typeFields);
    }
}
