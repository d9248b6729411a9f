// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql;

/** A query that is run over named data sets. */
public interface Selector {
    void select(DataSetMap dataSetMap) throws MoqlException;

    /** The result of the last select, or null before any. */
    RecordSet getRecordSet();

    SelectorDefinition getSelectorDefinition();
}
