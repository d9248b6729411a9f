// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.metadata;

import java.util.List;

public class ColumnsMetadata {
    protected final List<ColumnMetadata> columns;

    public ColumnsMetadata(List<ColumnMetadata> columns) {
        this.columns = columns;
    }

    public List<ColumnMetadata> getColumns() {
        return columns;
    }
}
