/*
 * Builds one FieldMapper per metadata entry, then maps an input record to a new map keyed by each
 * field's name.
 */
package org.gardavan.datax.mapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;

public class DataxMapper {
    protected List<FieldMapper> fieldMappers;

    public DataxMapper(List<FieldMappingMetadata> mappingMetadatas) {
	// Validate throws if the list is null or empty, so at least one field is required.
	Validate.notEmpty(mappingMetadatas, "mappingMetadatas is empty!");
	fieldMappers = new ArrayList<FieldMapper>(mappingMetadatas.size());
	for (FieldMappingMetadata mappingMetadata : mappingMetadatas) {
	    fieldMappers.add(new FieldMapper(mappingMetadata));
	}
    }

    public Map<String, Object> mapping(Map<String, Object> dataMap) {
	Map<String, Object> retMap = new HashMap<String, Object>();
	for (FieldMapper fieldMapper : fieldMappers) {
	    // If two fields share a name, the later one in list order wins; null results are stored as
	    // null values.
	    retMap.put(fieldMapper.getField(), fieldMapper.mapping(dataMap));
	}
	return retMap;
    }
}
