// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.types;

/**
 * The Array kind of {@link DataType}.
 */
public class ArrayType extends DataType {
    private static final long serialVersionUID = 1L;

    ArrayType(DataType[] parameterizedTypes, TypeField[] typeFields) {
        super(DataTypeName.Array, parameterizedTypes, typeFields);
    }
}
