/*
 * Converts a MacAddress to the byte array from getMac, and wraps a byte array back into a new
 * MacAddress.
 */
package org.gardavan.datax.convertor.mac;

import org.gardavan.base.biztypes.MacAddress;
import org.gardavan.datax.convertor.Convertor;

public class Mac2BytesConvertor implements Convertor<MacAddress,byte[]> {
    @Override
    public byte[] convertTo(MacAddress object) {
        return object.getMac();
    }

    @Override
    public MacAddress convertFrom(byte[] object) {
        return new MacAddress(object);
    }
}
