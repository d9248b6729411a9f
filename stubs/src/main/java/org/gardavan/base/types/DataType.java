// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.types;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.Validate;

/**
 * A data type: a type name, optional type parameters (e.g. {@code Array<String>}) and optional
 * struct fields (e.g. {@code Object{id:Long}}). Instances are made by {@link DataTypeUtils}, which
 * returns the shared constants for plain types.
 */
public class DataType implements Serializable {
    private static final long serialVersionUID = 1L;

    private final DataTypeName typeName;

    private final DataType[] parameterizedTypes;

    private final TypeField[] typeFields;

    protected DataType(DataTypeName typeName, DataType[] parameterizedTypes, TypeField[] typeFields) {
        Validate.notNull(typeName, "typeName is null!");
        this.typeName = typeName;
        this.parameterizedTypes = parameterizedTypes;
        this.typeFields = typeFields;
    }

    public DataTypeName getName() {
        return typeName;
    }

    /**
     * Null when the type is not generic.
     */
    public DataType[] getParameterizedTypes() {
        return parameterizedTypes;
    }

    /**
     * Null when the type is not a struct.
     */
    public TypeField[] getTypeFields() {
        return typeFields;
    }

    /**
     * The type text, read back by {@link DataTypeUtils#createDataTypeByTypeString(String)}.
     */
    public String getType() {
        StringBuilder sb = new StringBuilder(typeName.name());
        if (parameterizedTypes != null) {
            sb.append(Arrays.stream(parameterizedTypes).map(DataType::getType)
                    .collect(Collectors.joining(",", "<", ">")));
        }
        if (typeFields != null) {
            sb.append(Arrays.stream(typeFields).map(f -> f.getName() + ":" + f.getType().getType())
                    .collect(Collectors.joining(",", "{", "}")));
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DataType other && typeName == other.typeName
                && Arrays.equals(parameterizedTypes, other.parameterizedTypes)
                && Arrays.equals(typeFields, other.typeFields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(typeName, Arrays.hashCode(parameterizedTypes), Arrays.hashCode(typeFields));
    }

    @Override
    public String toString() {
        return getType();
    }
}
