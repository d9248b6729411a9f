// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql;

import java.util.List;

/** The columns and rows a selector returned. */
public class RecordSet {
    protected final List<ColumnDefinition> columns;
    protected final List<Object[]> records;

    public RecordSet(List<ColumnDefinition> columns, List<Object[]> records) {
        this.columns = columns;
        this.records = records;
    }

    public RecordSetDefinition getRecordSetDefinition() {
        return () -> columns;
    }

    public List<Object[]> getRecords() {
        return records;
    }
}
