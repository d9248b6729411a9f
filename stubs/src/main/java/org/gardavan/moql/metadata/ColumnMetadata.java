// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.metadata;

import org.gardavan.moql.ColumnDefinition;
import org.gardavan.moql.SelectorDefinition;

public class ColumnMetadata implements ColumnDefinition {
    protected final String name;
    protected final String value;
    protected final SelectorDefinition nestedSelector;
    protected final String dataType;

    /**
     * @param name the alias, else the column text
     * @param value the expression text, "*" for a star
     * @param nestedSelector a sub-select in the select list, else null
     * @param dataType the engine's type name of a result column, null for a parsed column
     */
    public ColumnMetadata(String name, String value, SelectorDefinition nestedSelector, String dataType) {
        this.name = name;
        this.value = value;
        this.nestedSelector = nestedSelector;
        this.dataType = dataType;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public SelectorDefinition getNestedSelector() {
        return nestedSelector;
    }

    public String getDataType() {
        return dataType;
    }
}
