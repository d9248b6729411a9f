/*
 * Converts a MacAddress to a Long and back, going through its byte array both ways: getMac then
 * bytes2Long, and long2Bytes then the MacAddress constructor.
 */
package org.gardavan.datax.convertor.mac;

import org.gardavan.base.biztypes.MacAddress;
import org.gardavan.datax.convertor.Convertor;

public class Mac2LongConvertor implements Convertor<MacAddress,Long> {
    @Override
    public Long convertTo(MacAddress object) {
        byte[] mac = object.getMac();
        return MacAddress.bytes2Long(mac);
    }

    @Override
    public MacAddress convertFrom(Long object) {
        byte[] mac = MacAddress.long2Bytes(object);
        return new MacAddress(mac);
    }
}
