// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.metadata;

public class JoinMetadata implements QueryableMetadata {
    protected final QueryableMetadata lQueryable;
    protected final QueryableMetadata rQueryable;

    public JoinMetadata(QueryableMetadata lQueryable, QueryableMetadata rQueryable) {
        this.lQueryable = lQueryable;
        this.rQueryable = rQueryable;
    }

    public QueryableMetadata getLQueryable() {
        return lQueryable;
    }

    public QueryableMetadata getRQueryable() {
        return rQueryable;
    }
}
