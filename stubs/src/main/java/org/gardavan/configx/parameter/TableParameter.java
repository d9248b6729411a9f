// Stand-in for the maker's org.gardavan.configx library (not available here), written from this project's callers.
package org.gardavan.configx.parameter;

import java.util.List;

/**
 * A named table of rows; its value is the list of rows.
 */
public class TableParameter extends Parameter {
    private final List<RowParameter> rows;

    public TableParameter(String name, RowParameter... rows) {
        this(name, List.of(rows));
    }

    private TableParameter(String name, List<RowParameter> rows) {
        super(name, rows);
        this.rows = rows;
    }

    public List<RowParameter> getParameters() {
        return rows;
    }
}
