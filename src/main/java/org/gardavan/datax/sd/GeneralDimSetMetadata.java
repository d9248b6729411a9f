/*
 * Keeps four lists of column metadata for a dimension set (dimensions, measures, indefinite
 * dimensions and indefinite measures) and answers whether a column name belongs to one of them.
 * Each lookup scans its list for an exact equals match on the name. A setter given null stores a
 * new empty list instead, so the four fields are never null. Setters store the caller's list
 * itself, and getters return the stored list, so changes made through either reference show up
 * here.
 */
package org.gardavan.datax.sd;

import java.util.LinkedList;
import java.util.List;

public class GeneralDimSetMetadata implements DimSetMetadata {

    protected List<DimMetadata> dimMetadatas = new LinkedList<DimMetadata>();
    protected List<ColumnMetadata> measureMetadatas = new LinkedList<ColumnMetadata>();
    protected List<ColumnMetadata> indefiniteDims = new LinkedList<ColumnMetadata>();
    protected List<ColumnMetadata> indefiniteMeasures = new LinkedList<ColumnMetadata>();

    public List<DimMetadata> getDims() {
        return dimMetadatas;
    }

    public List<ColumnMetadata> getMeasureColumns() {
        return measureMetadatas;
    }

    /**
     * The caller's list becomes this object's state; later edits to it change what isDimColumn
     * sees.
     */
    public void setDimColumns(List<DimMetadata> dimMetadatas) {
        if (dimMetadatas == null) {
            dimMetadatas = new LinkedList<DimMetadata>();
        }
        this.dimMetadatas = dimMetadatas;
    }

    public void setMeasureColumns(List<ColumnMetadata> measureMetadatas) {
        if (measureMetadatas == null) {
            measureMetadatas = new LinkedList<ColumnMetadata>();
        }
        this.measureMetadatas = measureMetadatas;
    }

    @Override
    public List<ColumnMetadata> getIndefiniteDims() {
        return indefiniteDims;
    }

    public void setIndefiniteDims(List<ColumnMetadata> indefiniteMetadatas) {
        if (indefiniteMetadatas == null) {
            indefiniteMetadatas = new LinkedList<ColumnMetadata>();
        }
        this.indefiniteDims = indefiniteMetadatas;
    }

    @Override
    public List<ColumnMetadata> getIndefiniteMeasures() {
        return indefiniteMeasures;
    }

    public void setIndefiniteMeasures(
            List<ColumnMetadata> indefiniteMeasures) {
        if (indefiniteMeasures == null) {
            indefiniteMeasures = new LinkedList<ColumnMetadata>();
        }
        this.indefiniteMeasures = indefiniteMeasures;
    }

    /**
     * Stops at the first match; an empty list gives false. The stored name's equals is called, so
     * a null columnName gives false and never throws.
     */
    @Override
    public boolean isDimColumn(String columnName) {
        for (DimMetadata dm : dimMetadatas) {
            if (dm.getName().equals(columnName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isMeasureColumn(String columnName) {
        for (ColumnMetadata cm : measureMetadatas) {
            if (cm.getName().equals(columnName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isIndefiniteDim(String columnName) {
        for (ColumnMetadata cm: indefiniteDims) {
            if (cm.getName().equals(columnName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isIndefiniteMeasure(String columnName) {
        for (ColumnMetadata cm: indefiniteMeasures) {
            if (cm.getName().equals(columnName)) {
                return true;
            }
        }
        return false;
    }

}
