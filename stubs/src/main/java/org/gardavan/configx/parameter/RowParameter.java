// Stand-in for the maker's org.gardavan.configx library (not available here), written from this project's callers.
package org.gardavan.configx.parameter;

/**
 * One row of a table: its cells as parameters named by column.
 */
public class RowParameter extends GroupParameter {
    public RowParameter(Parameter... parameters) {
        super(null, parameters);
    }
}
