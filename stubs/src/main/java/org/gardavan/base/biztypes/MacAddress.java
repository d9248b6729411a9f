// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.biztypes;

import org.apache.commons.lang3.Validate;

/**
 * A 6-byte MAC address, convertible to and from the low 48 bits of a long (big-endian).
 */
public class MacAddress {
    private final byte[] mac;

    public MacAddress(byte[] mac) {
        Validate.isTrue(mac != null && mac.length == 6, "A mac address has 6 bytes!");
        this.mac = mac.clone();
    }

    public byte[] getMac() {
        return mac.clone();
    }

    public static long bytes2Long(byte[] mac) {
        Validate.isTrue(mac != null && mac.length == 6, "A mac address has 6 bytes!");
        long value = 0;
        for (byte b : mac) {
            value = (value << 8) | (b & 0xffL);
        }
        return value;
    }

    public static byte[] long2Bytes(long value) {
        byte[] mac = new byte[6];
        for (int i = 5; i >= 0; i--) {
            mac[i] = (byte) value;
            value >>>= 8;
        }
        return mac;
    }
}
