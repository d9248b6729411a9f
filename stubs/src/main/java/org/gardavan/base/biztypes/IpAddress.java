// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.biztypes;

import org.apache.commons.lang3.Validate;

/**
 * An IPv4 (4 bytes) or IPv6 (16 bytes) address, from dotted or colon-hex text or from its bytes.
 */
public class IpAddress {
    protected final byte[] address;

    public IpAddress(String text) {
        Validate.notEmpty(text, "text is empty!");
        this.address = text.indexOf(':') < 0 ? parseV4(text) : parseV6(text);
    }

    public IpAddress(byte[] address) {
        Validate.isTrue(address != null && (address.length == 4 || address.length == 16),
                "An ip address has 4 or 16 bytes!");
        this.address = address.clone();
    }

    public byte[] toBytes() {
        return address.clone();
    }

    /**
     * The shortest text form: dotted for IPv4; for IPv6 lowercase hex groups without leading
     * zeros, the longest run of two or more zero groups (the first on a tie) written as "::".
     */
    public String toAbbreviationFormat() {
        if (address.length == 4) {
            return (address[0] & 0xff) + "." + (address[1] & 0xff) + "." + (address[2] & 0xff)
                    + "." + (address[3] & 0xff);
        }
        int[] groups = new int[8];
        for (int i = 0; i < 8; i++) {
            groups[i] = ((address[2 * i] & 0xff) << 8) | (address[2 * i + 1] & 0xff);
        }
        int bestStart = -1, bestLen = 1;
        for (int i = 0; i < 8; i++) {
            int j = i;
            while (j < 8 && groups[j] == 0) {
                j++;
            }
            if (j - i > bestLen) {
                bestStart = i;
                bestLen = j - i;
            }
        }
        StringBuilder sbud = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            if (i == bestStart) {
                sbud.append("::");
                i += bestLen - 1;
                continue;
            }
            if (sbud.length() > 0 && sbud.charAt(sbud.length() - 1) != ':') {
                sbud.append(':');
            }
            sbud.append(Integer.toHexString(groups[i]));
        }
        return sbud.toString();
    }

    private static byte[] parseV4(String text) {
        String[] parts = text.split("\\.", -1);
        Validate.isTrue(parts.length == 4, "Invalid ipv4 address '%s'!", text);
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            Validate.isTrue(parts[i].matches("\\d{1,3}") && Integer.parseInt(parts[i]) <= 255,
                    "Invalid ipv4 address '%s'!", text);
            bytes[i] = (byte) Integer.parseInt(parts[i]);
        }
        return bytes;
    }

    private static byte[] parseV6(String text) {
        int gap = text.indexOf("::");
        Validate.isTrue(gap == text.lastIndexOf("::"), "Invalid ipv6 address '%s'!", text);
        String[] head = splitGroups(gap < 0 ? text : text.substring(0, gap), text);
        String[] tail = gap < 0 ? new String[0] : splitGroups(text.substring(gap + 2), text);
        int missing = 8 - head.length - tail.length;
        Validate.isTrue(gap < 0 ? missing == 0 : missing > 0, "Invalid ipv6 address '%s'!", text);
        byte[] bytes = new byte[16];
        for (int i = 0; i < head.length + tail.length; i++) {
            String group = i < head.length ? head[i] : tail[i - head.length];
            int pos = i < head.length ? i : i + missing;
            int value = Integer.parseInt(group, 16);
            bytes[2 * pos] = (byte) (value >> 8);
            bytes[2 * pos + 1] = (byte) value;
        }
        return bytes;
    }

    private static String[] splitGroups(String part, String text) {
        if (part.isEmpty()) {
            return new String[0];
        }
        String[] groups = part.split(":", -1);
        for (String group : groups) {
            Validate.isTrue(group.matches("[0-9a-fA-F]{1,4}"), "Invalid ipv6 address '%s'!", text);
        }
        return groups;
    }
}
