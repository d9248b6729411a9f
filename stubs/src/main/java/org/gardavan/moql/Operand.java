// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql;

/** A parsed operand expression; toString() gives back its source text (blanks aside). */
public interface Operand {
    Object operate(EntityMap entityMap);

    default String getName() {
        return toString();
    }
}
