// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSetMapImpl implements DataSetMap {
    protected final Map<String, List<? extends Map<String, ?>>> dataSets = new LinkedHashMap<>();

    @Override
    public void putDataSet(String name, List<? extends Map<String, ?>> dataSet) {
        dataSets.put(name, dataSet);
    }

    @Override
    public Map<String, List<? extends Map<String, ?>>> getDataSets() {
        return dataSets;
    }
}
