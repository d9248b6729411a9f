/*
 * Copies one field, without any type conversion, between its slot in the value array (metadata
 * index plus one, since slot 0 holds the schema name) and a map keyed by the full field name.
 */
package org.gardavan.datax.serialization.array;

import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.gardavan.datax.serialization.FieldSerializationMetadata;

public class Field2MapConvertor {
    protected FieldSerializationMetadata metadata;

    protected int index;

    public Field2MapConvertor(FieldSerializationMetadata metadata) {
        Validate.notNull(metadata, "metadata is null!");
        this.metadata = metadata;
        this.index = metadata.getIndex() + 1;
    }

    public void convertFrom(Map<String, Object> objectMap, Object[] objects) {
        // A missing key and a null value both leave null in the slot.
        objects[index] = objectMap.get(metadata.getName());
    }

    public void convertTo(Object[] objects, Map<String, Object> objectMap) {
        // Null slots are still put, so the key is present with a null value, unlike the JSON form,
        // which leaves such keys out.
        objectMap.put(metadata.getName(), objects[index]);
    }
}
