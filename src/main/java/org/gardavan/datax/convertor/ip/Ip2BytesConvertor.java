/*
 * Converts an IpAddress to the byte array from toBytes, and builds one back from a byte array with
 * the IpAddress constructor.
 */
package org.gardavan.datax.convertor.ip;

import org.gardavan.base.biztypes.IpAddress;
import org.gardavan.datax.convertor.Convertor;

public class Ip2BytesConvertor implements Convertor<IpAddress,byte[]> {
    @Override
    public byte[] convertTo(IpAddress object) {
        return object.toBytes();
    }

    @Override
    public IpAddress convertFrom(byte[] object) {
        return new IpAddress(object);
    }
}
