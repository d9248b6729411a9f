// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.metadata;

import java.util.List;

/** The FROM clause: one entry a comma-separated item, joins nested in {@link JoinMetadata}. */
public class TablesMetadata {
    protected final List<QueryableMetadata> tables;

    public TablesMetadata(List<QueryableMetadata> tables) {
        this.tables = tables;
    }

    public List<QueryableMetadata> getTables() {
        return tables;
    }
}
