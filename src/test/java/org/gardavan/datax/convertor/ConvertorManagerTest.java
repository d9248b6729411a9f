/*
 * Walks every group, source type and target type that ConvertorManager lists. Each lookup must
 * yield an instance of the listed class, and the very instance ConvertorFactory returns for that
 * class name. The second test round-trips IPv4, IPv6 and MAC values through the text, number and
 * byte convertors.
 */
package org.gardavan.datax.convertor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Map;

import org.gardavan.base.biztypes.IpAddress;
import org.gardavan.base.biztypes.Ipv4Address;
import org.gardavan.base.biztypes.MacAddress;
import org.junit.jupiter.api.Test;

public class ConvertorManagerTest {

    /**
     * An unchecked cast to Object types lets the tests pass and take any value. A group, source or
     * target with no entry yields null, as the asserts below expect.
     */
    @SuppressWarnings("unchecked")
    private static Convertor<Object, Object> get(String group, String source, String target)
            throws Exception {
        return ConvertorManager.getCovnertor(group, source, target);
    }

    @Test
    public void everyBundledEntryLoadsItsClassOnce() throws Exception {
        int entries = 0;
        for (ConvertorGroupMetadata group : ConvertorManager.getConvertorGroupMap().values()) {
            for (ConvertorMetadata source : group.getConvertorMetadataMap().values()) {
                for (Map.Entry<String, String> target : source.getConvertorMap().entrySet()) {
                    Convertor<Object, Object> convertor = get(group.getName(), source.getName(),
                            target.getKey());
                    assertEquals(target.getValue(), convertor.getClass().getName());
                    // This holds only if ConvertorFactory hands out one shared instance per class
                    // name and the manager's lookup returns that same instance.
                    assertSame(convertor, ConvertorFactory.createConvertor(target.getValue()));
                    entries++;
                }
            }
        }
        // Counts all listed entries, so adding or removing a convertor entry must change this 6.
        assertEquals(6, entries);
        // An unknown group, an unknown source and an unknown target each give null rather than an
        // exception.
        assertNull(get("xml", "IpAddress", "String"));
        assertNull(get("json", "Url", "String"));
        assertNull(get("json", "IpAddress", "Long"));
    }

    @Test
    public void ipAndMacConvertorsRoundTrip() throws Exception {
        Convertor<Object, Object> v4Text = get("json", "Ipv4Address", "String");
        Ipv4Address v4 = (Ipv4Address) v4Text.convertFrom("192.168.1.20");
        assertEquals("192.168.1.20", v4Text.convertTo(v4));
        Convertor<Object, Object> v4Long = get("json", "Ipv4Address", "Long");
        assertEquals(3232235796L, v4Long.convertTo(v4));
        assertEquals("192.168.1.20", v4Text.convertTo(v4Long.convertFrom(3232235796L)));

        Convertor<Object, Object> ipText = get("json", "IpAddress", "String");
        IpAddress v6 = (IpAddress) ipText.convertFrom("2001:0DB8:0:0:0:0:0:0001");
        // The text form is compressed and lower case, so the leading zeros and the run of zero
        // groups in the input disappear.
        assertEquals("2001:db8::1", ipText.convertTo(v6));
        Convertor<Object, Object> ipBytes = get("bytes", "IpAddress", "Binary");
        byte[] bytes = (byte[]) ipBytes.convertTo(v6);
        // An IPv6 address yields all 16 bytes.
        assertEquals(16, bytes.length);
        assertEquals("2001:db8::1", ipText.convertTo(ipBytes.convertFrom(bytes)));

        byte[] mac = { 0x00, 0x1a, 0x2b, 0x3c, 0x4d, (byte) 0xfe };
        Convertor<Object, Object> macBytes = get("bytes", "MacAddress", "Binary");
        assertArrayEquals(mac, (byte[]) macBytes.convertTo(macBytes.convertFrom(mac)));
        Convertor<Object, Object> macLong = get("json", "MacAddress", "Long");
        // The six MAC bytes are packed big-endian into the low 48 bits of a long, and 0xfe comes
        // back unsigned instead of as the byte -2.
        assertEquals(0x001a2b3c4dfeL, macLong.convertTo(new MacAddress(mac)));
        assertArrayEquals(mac, ((MacAddress) macLong.convertFrom(0x001a2b3c4dfeL)).getMac());
    }
}
