// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.sql;

public enum SqlDialectType {
    MOQL
}
