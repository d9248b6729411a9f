/*
 * Converts between a schema's value array and a JSON object whose nesting follows the dotted field
 * names. Reading walks the JSON tree, building dotted paths, and hands each value whose path names
 * a field to that field's Field2JsonConvertor. Writing lets each field convertor place its slot
 * into a fresh root object. Slot 0 of the array carries the schema name in both directions.
 */
package org.gardavan.datax.serialization.array;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.gardavan.datax.convertor.Convertor;
import org.gardavan.datax.serialization.FieldSerializationMetadata;
import org.gardavan.datax.serialization.SerializationSchema;

public class Schema2JsonConvertor implements Convertor<Object[], JsonObject> {
    protected SerializationSchema schema;

    /**
     * Keyed by the full dotted name; a duplicate name keeps the convertor for the later metadata
     * entry.
     */
    protected Map<String, Field2JsonConvertor> fieldConvertorMap = new HashMap<String, Field2JsonConvertor>();

    public Schema2JsonConvertor(SerializationSchema schema) {
        Validate.notNull(schema, "schema is null!");
        this.schema = schema;

        for (FieldSerializationMetadata metadata : schema.getMetadataList()) {
            fieldConvertorMap.put(metadata.getName(),
                    new Field2JsonConvertor(metadata));
        }
    }

    public Object[] createArray() {
        // slot 0 holds the schema name, fields follow
        Object[] objects = new Object[schema.getMetadataList().size() + 1];
        objects[0] = schema.getName();
        return objects;
    }

    @Override
    public Object[] convertFrom(JsonObject object) {
        Validate.notNull(object, "object is empty!");

        Object[] objects = createArray();
        // Paths are the dotted field names, e.g. key "b" under "a" becomes "a.b".
        convertFrom("", object, objects);
        return objects;
    }

    protected void convertFrom(String path, JsonObject jsonObject,
            Object[] objects) {
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            String tmpPath = path + entry.getKey();
            // For example, with {"a":{"b":1}} and a field "a.b", "a" names no field but holds an
            // object, so the walk recurses with path "a." and finds "a.b". Keys that match no
            // field and hold non-objects are ignored.
            Field2JsonConvertor fieldConvertor = fieldConvertorMap.get(tmpPath);
            if (fieldConvertor == null) {
                if (entry.getValue() instanceof JsonObject) {
                    convertFrom(tmpPath + ".", (JsonObject) entry.getValue(), objects);
                }
                continue;
            }

            // A path that names a field stops the descent even if its value is an object; that
            // value goes to the field convertor, which rejects objects.
            fieldConvertor.convertFrom(entry.getValue(), objects);
        }
    }

    @Override
    public JsonObject convertTo(Object[] objects) {
        Validate.notEmpty(objects, "objects is empty!");
        // The array must be one slot longer than the number of field convertors, and slot 0 must
        // equal the schema name; a null in slot 0 throws NullPointerException from equals.
        Validate.isTrue(objects.length == fieldConvertorMap.size() + 1,
                "Illegal object array size!");
        Validate.isTrue(objects[0].equals(schema.getName()),
                "Invalid schema name!");

        JsonObject root = new JsonObject();
        // Iteration follows HashMap order, so output key order does not follow the schema, and a
        // shared intermediate object is created by whichever field reaches it first.
        for (Field2JsonConvertor fieldConvertor : fieldConvertorMap.values()) {
            fieldConvertor.convertTo(objects, root);
        }
        return root;
    }

    public SerializationSchema getSchema() {
        return schema;
    }
}
