// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.metadata;

/** Something a query reads from: a table ({@link TableMetadata}) or a join ({@link JoinMetadata}). */
public interface QueryableMetadata {
}
