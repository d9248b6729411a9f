// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.types;

import java.io.Serializable;
import java.util.Objects;

/**
 * A named field of a struct type.
 */
public class TypeField implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;

    private final DataType type;

    public TypeField(String name, DataType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public DataType getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TypeField other && Objects.equals(name, other.name)
                && Objects.equals(type, other.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type);
    }
}
