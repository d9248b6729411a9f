/*
 * Named group mapping each source name to its ConvertorMetadata, which in turn maps target names
 * to converter class names.
 */
package org.gardavan.datax.convertor;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.Validate;

public class ConvertorGroupMetadata {
    protected String name;
    protected Map<String, ConvertorMetadata> convertorMetadataMap;

    public ConvertorGroupMetadata(String name) {
	Validate.notEmpty(name, "name is empty!");
	this.name = name;
	convertorMetadataMap = new HashMap<String, ConvertorMetadata>();
    }

    public String getName() {
	return name;
    }

    /**
     * Replaces any existing entry with the same source name, dropping its targets.
     */
    public void addConvertorMetadata(ConvertorMetadata convertorMetadata) {
	Validate.notNull(convertorMetadata, "convertorMetadata is null!");
	convertorMetadataMap.put(convertorMetadata.getName(), convertorMetadata);
    }

    /**
     * Merges instead: creates the source entry on first use and adds or replaces one target, e.g.
     * adding (a, b, C) then (a, d, E) leaves source a with targets b and d.
     */
    public void addConvertorMetadata(String sourceName, String targetName, String clazzName) {
	ConvertorMetadata metadata = convertorMetadataMap.get(sourceName);
	if (metadata == null) {
	    metadata = new ConvertorMetadata(sourceName);
	    convertorMetadataMap.put(sourceName, metadata);
	}
	metadata.putConvertor(targetName, clazzName);
    }

    public ConvertorMetadata getConvertorMetadata(String name) {
	Validate.notEmpty(name, "name is empty!");
	return convertorMetadataMap.get(name);
    }

    /**
     * Returns the live map, so changes through it affect lookups.
     */
    public Map<String, ConvertorMetadata> getConvertorMetadataMap() {
	return convertorMetadataMap;
    }

    public ConvertorMetadata removeConvertorMetadata(String name) {
	Validate.notEmpty(name, "name is empty!");
	return convertorMetadataMap.remove(name);
    }
}
