/*
 * Holds a named in-memory table of Object[] rows in a LinkedList, shaped by a ColumnSetMetadata.
 * Adding arrays checks each row's length against the column count. Map-based methods pass through
 * toMap and toRow, which hand the work to the metadata. Most methods synchronize on the instance;
 * getRows, getRowsCount and the metadata getter do not, and getRows returns the live list.
 * Removing a column rebuilds every row without it and then removes the column from the metadata,
 * so row width and metadata stay aligned.
 */
package org.gardavan.datax.sd;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;

public class GeneralPlRowSet implements PlRowSet, Cloneable {
    private static final long serialVersionUID = 1L;

    protected String name;

    private ColumnSetMetadata columnSetMetadata;

    private List<Object[]> rows = new LinkedList<Object[]>();

    /**
     * Validate.notEmpty rejects a null name with NullPointerException and an empty name with
     * IllegalArgumentException.
     */
    public GeneralPlRowSet(String name, ColumnSetMetadata columnSetMetadata) {
        Validate.notEmpty(name, "name is empty!");
        Validate.notNull(columnSetMetadata, "columnSetMetadata is null!");
        this.name = name;
        this.columnSetMetadata = columnSetMetadata;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public synchronized void addAll(PlRowSet rowSet) {
        Validate.notNull(rowSet, "rowSet is null!");
        // Both sets must have metadata that is equal by equals. The other set's row arrays are
        // then appended by reference, not copied.
        if (!columnSetMetadata.equals(rowSet.getColumnSetMetadata())) {
            throw new IllegalArgumentException(
                    "The metadata of the two rowSet are different!");
        }
        this.rows.addAll(rowSet.getRows());
    }

    @Override
    public synchronized void addRow(Object[] row) {
        Validate.notNull(row, "row is null!");
        // This path counts columns with getColumns().size(), while addRows uses getColumnsCount().
        if (row.length != columnSetMetadata.getColumns().size()) {
            throw new IllegalArgumentException("The row's length is invalid!");
        }
        this.rows.add(row);
    }

    @Override
    public synchronized void addRowAsMap(Map<String, Object> rowMap) {
        // No length check is made here; the row's shape depends entirely on the metadata's toRow.
        Object[] row = this.toRow(rowMap);
        this.rows.add(row);
    }

    @Override
    public synchronized void addRows(List<Object[]> rows) {
        Validate.notNull(rows, "rows is null!");
        // Every row is checked before any is added, so one bad row leaves the set unchanged. For
        // example, a short third row fails with index 2.
        int i = 0;
        for (Object[] row : rows) {
            if (row.length != columnSetMetadata.getColumnsCount()) {
                throw new IllegalArgumentException(String.format(
                        "Invalid row at index of %d!", i));
            }
            i++;
        }
        this.rows.addAll(rows);
    }

    @Override
    public synchronized void addRowsAsMaps(List<Map<String, Object>> rowMaps) {
        // Rows are converted and added one at a time, so a conversion that throws partway leaves
        // the earlier rows in the set.
        for(Map<String, Object> rowMap : rowMaps){
            Object[] row = this.toRow(rowMap);
            this.rows.add(row);
        }
    }

    @Override
    public synchronized Object[] getRow(int index) {
        return rows.get(index);
    }

    @Override
    public synchronized Object[] getColumn(int index) {
        // The result has one slot per row. An empty set gives an empty array, and an index past a
        // row's width throws ArrayIndexOutOfBoundsException.
        Object[] column = new Object[rows.size()];
        int i = 0;
        for (Object[] row : rows) {
            column[i++] = row[index];
        }
        return column;
    }

    @Override
    public synchronized Map<String, Object> getRowAsMap(int index) {
        Object[] row = rows.get(index);
        return this.toMap(row);
    }
    
    @Override
    public ColumnSetMetadata getColumnSetMetadata() {
        return columnSetMetadata;
    }

    /**
     * Returns the internal list without locking, so changes made through it skip the length
     * checks.
     */
    @Override
    public List<Object[]> getRows() {
        return rows;
    }

    @Override
    public synchronized List<Map<String, Object>> getRowsAsMaps() {
        List<Map<String, Object>> rowMaps = new LinkedList<Map<String, Object>>();
        for (Object[] row : rows) {
            Map<String, Object> rowMap = this.toMap(row);
            rowMaps.add(rowMap);
        }
        return rowMaps;
    }

    @Override
    public int getRowsCount() {
        return rows.size();
    }

    @Override
    public synchronized Object[] remove(int index) {
        // Rejects bad indexes with ArrayIndexOutOfBoundsException before the list is touched.
        if (index < 0 || index >= rows.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return rows.remove(index);
    }

    @Override
    public synchronized ColumnMetadata removeColumn(int index) {
        if (index < 0 || index >= columnSetMetadata.getColumnsCount()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        List<Object[]> newRows = new LinkedList<Object[]>();
        // For example, with 3 columns and index 1, the row [a, b, c] becomes [a, c] because the
        // loop skips position 1 and packs the rest.
        int size = columnSetMetadata.getColumnsCount() - 1;
        for (Object[] row : rows) {
            Object[] newRow = new Object[size];
            int j = 0;
            for (int i = 0; i < row.length; i++) {
                if (i == index) {
                    continue;
                }
                newRow[j++] = row[i];
            }
            newRows.add(newRow);
        }
        // The rows are replaced by a new list, so a list obtained earlier from getRows keeps the
        // old wide rows.
        this.rows = newRows;
        // The metadata drops the column only after the rows were rebuilt, using the column count
        // from before the removal.
        return this.columnSetMetadata.removeColumn(index);
    }

    /**
     * Drops the named column as removeColumn(int) does; returns null for an unknown name.
     */
    @Override
    public synchronized ColumnMetadata removeColumn(String name) {
        int index = this.columnSetMetadata.getColumnIndex(name);
        return index == -1 ? null : this.removeColumn(index);
    }


    @Override
    public synchronized Map<String, Object> toMap(Object[] row) {
        return columnSetMetadata.toMap(row);
    }

    @Override
    public synchronized Object[] toRow(Map<String, Object> rowMap) {
        return columnSetMetadata.toRow(rowMap);
    }


    @Override
    public PlRowSet clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so the clone shares the rows list and the metadata with this
        // set.
        return (PlRowSet) super.clone();
    }
}
