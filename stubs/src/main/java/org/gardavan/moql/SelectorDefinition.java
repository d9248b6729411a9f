// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql;

/** A parsed SELECT statement; its toString() prints the statement as SQL. */
public interface SelectorDefinition {
}
