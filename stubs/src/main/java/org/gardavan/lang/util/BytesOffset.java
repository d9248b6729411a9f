// Stand-in for the maker's org.gardavan.lang.util library (not available here), written from this project's callers.
package org.gardavan.lang.util;

/**
 * A read position in a byte array, shared by successive reads; starts at 0.
 */
public class BytesOffset {
    private int offset = 0;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
