// Stand-in for the maker's org.gardavan.configx library (not available here), written from this project's callers.
package org.gardavan.configx.parameter;

/**
 * A named configuration value.
 */
public class Parameter {
    private final String name;

    private final Object value;

    public Parameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
