/*
 * Converts an IpAddress to the string from toAbbreviationFormat, and parses a string back into one
 * with the IpAddress constructor.
 */
package org.gardavan.datax.convertor.ip;

import org.gardavan.base.biztypes.IpAddress;
import org.gardavan.datax.convertor.Convertor;

public class Ip2StringConvertor implements Convertor<IpAddress,String> {
    @Override
    public String convertTo(IpAddress object) {
        return object.toAbbreviationFormat();
    }

    @Override
    public IpAddress convertFrom(String object) {
        return new IpAddress(object);
    }
}
