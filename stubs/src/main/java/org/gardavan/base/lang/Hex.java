// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.lang;

public abstract class Hex {
    /**
     * True for the ASCII hex digits 0-9, a-f and A-F.
     */
    public static boolean isHex(byte ch) {
        return (ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'f') || (ch >= 'A' && ch <= 'F');
    }
}
