/*
 * Converts an Ipv4Address to text with toString, and turns text back into one with the Ipv4Address
 * string constructor.
 */
package org.gardavan.datax.convertor.ip;

import org.gardavan.base.biztypes.Ipv4Address;
import org.gardavan.datax.convertor.Convertor;

public class Ipv42StringConvertor implements Convertor<Ipv4Address,String> {
    @Override
    public String convertTo(Ipv4Address object) {
        return object.toString();
    }

    @Override
    public Ipv4Address convertFrom(String object) {
        return new Ipv4Address(object);
    }
}
