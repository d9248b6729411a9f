// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.biztypes;

import org.apache.commons.lang3.Validate;

/**
 * An IPv4 address, also readable as an unsigned 32-bit number.
 */
public class Ipv4Address extends IpAddress {
    public Ipv4Address(String text) {
        super(text);
        Validate.isTrue(address.length == 4, "Invalid ipv4 address '%s'!", text);
    }

    public Ipv4Address(long ip) {
        super(new byte[] { (byte) (ip >> 24), (byte) (ip >> 16), (byte) (ip >> 8), (byte) ip });
        Validate.isTrue(ip >= 0 && ip <= 0xFFFFFFFFL, "Invalid ipv4 address %s!", ip);
    }

    public long getLongIp() {
        return ((address[0] & 0xffL) << 24) | ((address[1] & 0xffL) << 16)
                | ((address[2] & 0xffL) << 8) | (address[3] & 0xffL);
    }

    /**
     * The dotted form, e.g. 192.168.0.1.
     */
    @Override
    public String toString() {
        return toAbbreviationFormat();
    }
}
