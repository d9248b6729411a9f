// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.metadata;

public class LimitMetadata {
    final int offset;
    final int value;
    final boolean percent;

    /** @param percent whether value is a percentage of the rows rather than a row count */
    public LimitMetadata(int offset, int value, boolean percent) {
        this.offset = offset;
        this.value = value;
        this.percent = percent;
    }
}
