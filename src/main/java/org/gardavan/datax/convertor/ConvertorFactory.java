/*
 * Instantiates converter classes by name through a no-argument constructor and caches one shared
 * instance per class name in a public static map, so repeated lookups return the same object; a
 * null name returns null.
 */
package org.gardavan.datax.convertor;

import java.util.HashMap;
import java.util.Map;

import org.gardavan.lang.util.ClassLoaderUtils;

public abstract class ConvertorFactory {
    public static Map<String, Convertor> convertorMap = new HashMap<String, Convertor>();

    @SuppressWarnings("unchecked")
    public static Convertor createConvertor(String convertorClazz) throws ClassNotFoundException,
	    IllegalAccessException, InstantiationException {
	if (convertorClazz == null) {
	    return null;
	}
	Convertor convertor = convertorMap.get(convertorClazz);
	if (convertor == null) {
	    Class<Convertor> clazz = (Class<Convertor>) ClassLoaderUtils.getDefaultClassLoader().loadClass(
		    convertorClazz);
	    convertor = clazz.newInstance();
	    convertorMap.put(convertorClazz, convertor);
	}
	return convertor;
    }
}
