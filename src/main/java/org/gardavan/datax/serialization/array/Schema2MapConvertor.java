/*
 * Converts records between a name-keyed map and a positional Object array laid out by a
 * SerializationSchema. The constructor builds one Field2MapConvertor per schema metadata entry, in
 * schema order. Both convertFrom and convertTo run every one of those convertors over a shared
 * array and map, so all per-field work lives in them.
 */
package org.gardavan.datax.serialization.array;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.gardavan.datax.serialization.FieldSerializationMetadata;
import org.gardavan.datax.serialization.SerializationSchema;

public class Schema2MapConvertor {
	protected SerializationSchema schema;
	protected List<Field2MapConvertor> fieldConvertors = new LinkedList<>();

	public Schema2MapConvertor(SerializationSchema schema) {
		Validate.notNull(schema, "schema is null!");
		this.schema = schema;
		for (FieldSerializationMetadata metadata : schema.getMetadataList()) {
			fieldConvertors.add(new Field2MapConvertor(metadata));
		}
	}

	public Object[] convertFrom(Map<String, Object> objectMap) {
		Object[] objects = createArray();
		for (Field2MapConvertor convertor : fieldConvertors) {
			convertor.convertFrom(objectMap, objects);
		}
		return objects;
	}

	public Object[] createArray() {
		// The array is one slot larger than the metadata list, so a schema with three fields gives
		// a four-slot array.
		Object[] objects = new Object[schema.getMetadataList().size() + 1];
		// Slot 0 always carries the schema name, field i sits at i + 1.
		objects[0] = schema.getName();
		return objects;
	}

	public Map<String, Object> convertTo(Object[] objects) {
		Map<String, Object> objectMap = new HashMap<String, Object>();
		for (Field2MapConvertor convertor : fieldConvertors) {
			convertor.convertTo(objects, objectMap);
		}
		return objectMap;
	}

	public SerializationSchema getSchema() {
		return schema;
	}

}
