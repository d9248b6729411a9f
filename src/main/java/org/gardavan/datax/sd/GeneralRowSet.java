/*
 * Holds a named table of Serializable[] rows in a LinkedList and, through the RowSet interface, is
 * Serializable itself. The shape of every row comes from a ColumnSetMetadata. Rows added as arrays
 * must have exactly one cell per column. Rows added or read as maps go through the metadata's
 * toRow and toMap, with casts and a copy that adapt its Object-based results to Serializable.
 * Mutating methods lock the instance. Dropping a column rebuilds all rows and then updates the
 * metadata, keeping the two in step.
 */
package org.gardavan.datax.sd;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;

public class GeneralRowSet implements RowSet, Cloneable {
    /**
     * Fixes the serialization version because RowSet extends Serializable.
     */
    private static final long serialVersionUID = 1L;

    protected String name;

    private ColumnSetMetadata columnSetMetadata;

    private List<Serializable[]> rows = new LinkedList<Serializable[]>();

    /**
     * Both arguments are required; an empty or null name and a null metadata are rejected before
     * any field is set.
     */
    public GeneralRowSet(String name, ColumnSetMetadata columnSetMetadata) {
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
    public synchronized void addAll(RowSet rowSet) {
        Validate.notNull(rowSet, "rowSet is null!");
        // Appending needs equal metadata; the other set's arrays are then shared with this set,
        // not copied.
        if (!columnSetMetadata.equals(rowSet.getColumnSetMetadata())) {
            throw new IllegalArgumentException(
                    "The metadata of the two rowSet are different!");
        }
        this.rows.addAll(rowSet.getRows());
    }

    @Override
    public synchronized void addRow(Serializable[] row) {
        Validate.notNull(row, "row is null!");
        // A row is accepted only when its length equals the number of columns in the metadata.
        if (row.length != columnSetMetadata.getColumns().size()) {
            throw new IllegalArgumentException("The row's length is invalid!");
        }
        this.rows.add(row);
    }

    @Override
    public synchronized void addRowAsMap(Map<String, Serializable> rowMap) {
        // The length of the converted row is not checked here; it is whatever toRow produces.
        Serializable[] row = this.toRow(rowMap);
        this.rows.add(row);
    }

    @Override
    public synchronized void addRows(List<Serializable[]> rows) {
        Validate.notNull(rows, "rows is null!");
        // The loop only validates, so the batch is all-or-nothing. The counter i names the first
        // offending position in the error message.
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
    public synchronized void addRowsAsMaps(List<Map<String, Serializable>> rowMaps) {
        // Each map is converted and appended in turn, so an exception leaves the rows before it
        // already added.
        for(Map<String, Serializable> rowMap : rowMaps){
            Serializable[] row = this.toRow(rowMap);
            this.rows.add(row);
        }
    }

    @Override
    public synchronized Serializable[] getRow(int index) {
        return rows.get(index);
    }

    @Override
    public synchronized Serializable[] getColumn(int index) {
        // Collects cell index from every row in order. With no rows the result is an empty array.
        Serializable[] column = new Serializable[rows.size()];
        int i = 0;
        for (Serializable[] row : rows) {
            column[i++] = row[index];
        }
        return column;
    }

    @Override
    public synchronized Map<String, Serializable> getRowAsMap(int index) {
        Serializable[] row = rows.get(index);
        return this.toMap(row);
    }
    
    @Override
    public ColumnSetMetadata getColumnSetMetadata() {
        return columnSetMetadata;
    }

    @Override
    public List<Serializable[]> getRows() {
        return rows;
    }

    @Override
    public synchronized List<Map<String, Serializable>> getRowsAsMaps() {
        List<Map<String, Serializable>> rowMaps = new LinkedList<Map<String, Serializable>>();
        for (Serializable[] row : rows) {
            Map<String, Serializable> rowMap = this.toMap(row);
            rowMaps.add(rowMap);
        }
        return rowMaps;
    }

    @Override
    public int getRowsCount() {
        return rows.size();
    }

    @Override
    public synchronized Serializable[] remove(int index) {
        // An index outside 0 to size minus 1 fails here with ArrayIndexOutOfBoundsException.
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
        List<Serializable[]> newRows = new LinkedList<Serializable[]>();
        // The new rows are one cell shorter. For example, removing index 0 from [x, y, z] copies y
        // and z into a 2-slot array.
        int size = columnSetMetadata.getColumnsCount() - 1;
        for (Serializable[] row : rows) {
            Serializable[] newRow = new Serializable[size];
            int j = 0;
            for (int i = 0; i < row.length; i++) {
                if (i == index) {
                    continue;
                }
                newRow[j++] = row[i];
            }
            newRows.add(newRow);
        }
        // Rows are swapped for a fresh list, so lists fetched earlier through getRows still hold
        // the old rows.
        this.rows = newRows;
        // The metadata is trimmed last, so size and the bounds check above both used the original
        // column count.
        return this.columnSetMetadata.removeColumn(index);
    }

    /**
     * Drops the named column as removeColumn(int) does; returns null for an unknown name.
     */
    @Override
    public synchronized ColumnMetadata removeColumn(String name) {
        // getColumnIndex gives -1 for a name it does not hold, and that is the case mapped to
        // null.
        int index = this.columnSetMetadata.getColumnIndex(name);
        return index == -1 ? null : this.removeColumn(index);
    }


    @Override
    @SuppressWarnings("unchecked")
    public synchronized Map<String, Serializable> toMap(Serializable[] row) {
        // The double cast through a raw Map checks nothing about the values inside.
        return (Map<String, Serializable>) (Map) columnSetMetadata.toMap(row);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized Serializable[] toRow(Map<String, Serializable> rowMap) {
        // The metadata returns an Object[], copied here into a Serializable[].
        Object[] row = columnSetMetadata.toRow((Map) rowMap);
        // Arrays.copyOf into Serializable[] keeps the length and throws ArrayStoreException if any
        // element is not Serializable.
        return Arrays.copyOf(row, row.length, Serializable[].class);
    }


    @Override
    public RowSet clone() throws CloneNotSupportedException {
        // The shallow clone shares the rows list and the metadata with the original.
        return (RowSet) super.clone();
    }
}
