// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.types;

/**
 * The NDArray kind of {@link DataType}.
 */
public class NDArrayType extends DataType {
    private static final long serialVersionUID = 1L;

    NDArrayType(DataType[] parameterizedTypes, TypeField[] typeFields) {
        super(DataTypeName.NDArray, parameterizedTypes, typeFields);
    }
}
