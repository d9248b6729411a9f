/*
 * Maps an Ipv4Address to the Long returned by getLongIp, and builds one back from that Long with
 * the Ipv4Address constructor.
 */
package org.gardavan.datax.convertor.ip;

import org.gardavan.base.biztypes.Ipv4Address;
import org.gardavan.datax.convertor.Convertor;

public class Ipv42LongConvertor implements Convertor<Ipv4Address,Long> {
    @Override
    public Long convertTo(Ipv4Address object) {
        return object.getLongIp();
    }

    @Override
    public Ipv4Address convertFrom(Long object) {
        return new Ipv4Address(object);
    }
}
