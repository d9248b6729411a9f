// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.metadata;

import org.gardavan.moql.SelectorDefinition;

public class TableMetadata implements QueryableMetadata {
    protected final String name;
    protected final String value;
    protected final SelectorDefinition nestedSelector;

    /**
     * @param name the alias, or the table name without one
     * @param value the table name, or the sub-select text of a derived table
     * @param nestedSelector the sub-select of a derived table, else null
     */
    public TableMetadata(String name, String value, SelectorDefinition nestedSelector) {
        this.name = name;
        this.value = value;
        this.nestedSelector = nestedSelector;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public SelectorDefinition getNestedSelector() {
        return nestedSelector;
    }
}
