// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql;

import java.util.List;
import java.util.Map;

/** Data sets by the table name (or alias) a query uses for them; each row is a map of column to value. */
public interface DataSetMap {
    void putDataSet(String name, List<? extends Map<String, ?>> dataSet);

    Map<String, List<? extends Map<String, ?>>> getDataSets();
}
