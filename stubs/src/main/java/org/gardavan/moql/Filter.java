// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql;

/** An operand expression used as a condition: it matches when it evaluates to Boolean.TRUE. */
public interface Filter {
    boolean isMatch(EntityMap entityMap);
}
