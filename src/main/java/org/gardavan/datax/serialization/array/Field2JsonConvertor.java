/*
 * Maps one schema field between a slot of the value array and a JSON value. The field's data type
 * is the JSON-side type and its biz type is the in-memory type. On reading, getJsonValue extracts
 * a primitive by data type; when the two types differ, the value is then converted to the biz type
 * by a registered JSON-group convertor or, if there is none, by DataTypeUtils. Arrays go through
 * fromArray instead. On writing, convertTo walks or creates the nested objects named by the dotted
 * field name and adds the value under the last segment. Schema2JsonConvertor owns one of these per
 * field and passes them the shared array.
 */
package org.gardavan.datax.serialization.array;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Date;

import org.apache.commons.lang3.Validate;
import org.gardavan.base.exceptions.DydkRuntimeException;
import org.gardavan.base.types.DataTypeName;
import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.datax.convertor.Convertor;
import org.gardavan.datax.convertor.ConvertorManager;
import org.gardavan.datax.serialization.FieldSerializationMetadata;
import org.gardavan.datax.util.json.JsonConvertor;

public class Field2JsonConvertor {
    protected FieldSerializationMetadata metadata;

    protected Convertor convertor;

    /**
     * Cleared in the constructor when the biz type and data type names match, so values pass
     * through without conversion.
     */
    protected boolean needConvert = true;

    protected int index;

    protected String[] segments;

    public Field2JsonConvertor(FieldSerializationMetadata metadata) {
        Validate.notNull(metadata, "metadata is null!");
        this.metadata = metadata;
        this.index = metadata.getIndex() + 1;
        // Dotted names are nested paths, e.g. "a.b" is key "b" in object "a".
        this.segments = metadata.getName().split("\\.");
        // A name made only of dots, such as "..", splits into no segments, so the whole name
        // becomes a single key.
        if (segments.length == 0) {
            segments = new String[] { metadata.getName() };
        }

        // needConvert stays true whenever the types differ, even if the lookup returns null; that
        // case falls back to DataTypeUtils.
        if (!metadata.getBizType().equals(metadata.getDataType().name())) {
            try {
                this.convertor = ConvertorManager.getCovnertor(
                        ConvertorManager.JSON_GROUP, metadata.getBizType(),
                        metadata.getDataType().name());
            } catch (Exception e) {
                throw new DydkRuntimeException(e.getMessage(), e);
            }
        } else {
            this.needConvert = false;
        }
    }

    /**
     * A JSON null or a nested object under a field's key throws UnsupportedOperationException.
     */
    public void convertFrom(JsonElement jsonElement, Object[] objects) {
        if (jsonElement instanceof JsonPrimitive) {
            convertFrom((JsonPrimitive) jsonElement, objects);
        } else if (jsonElement instanceof JsonArray) {
            fromArray((JsonArray) jsonElement, objects);
        } else {
            throw new UnsupportedOperationException(
                    "Unsupported json element!");
        }
    }

    protected void convertFrom(JsonPrimitive jsonPrimitive, Object[] objects) {
        Object data = getJsonValue(jsonPrimitive);
        // For example, with data type String, biz type Integer and no convertor, the text "42" is
        // read as a String and then handed to convert2Integer.
        if (needConvert) {
            if (convertor != null) {
                data = convertor.convertFrom(data);
            } else {
                data = convertTo(data, metadata.getBizType());
            }
        }
        // Writes only this field's slot; a later value for the same field overwrites it.
        objects[index] = data;
    }

    /**
     * Only primitive data types are read here; an Array data type with a primitive value throws
     * IllegalArgumentException.
     */
    protected Object getJsonValue(JsonPrimitive jsonPrimitive) {
        DataTypeName dataTypeName = metadata.getDataType();
        // Datetime is read from text in the field's data format, as createJsonDatetime writes it.
        if (dataTypeName.equals(DataTypeName.String)) {
            return jsonPrimitive.getAsString();
        } else if (dataTypeName.equals(DataTypeName.Integer)) {
            return jsonPrimitive.getAsInt();
        } else if (dataTypeName.equals(DataTypeName.Long)) {
            return jsonPrimitive.getAsLong();
        } else if (dataTypeName.equals(DataTypeName.Double)) {
            return jsonPrimitive.getAsDouble();
        } else if (dataTypeName.equals(DataTypeName.Boolean)) {
            return jsonPrimitive.getAsBoolean();
        } else if (dataTypeName.equals(DataTypeName.Datetime)) {
            return DataTypeUtils.createDatetime(jsonPrimitive.getAsString(),
                    metadata.getDataFormat());
        } else {
            throw new IllegalArgumentException(String.format(
                    "Invalid data type of element named '%s'!",
                    metadata.getName()));
        }
    }

    /**
     * Targets the biz type. Only Datetime uses the field's data format; the numeric conversions
     * pass null as their second argument.
     */
    protected Object convertTo(Object object, String bizType) {
        if (bizType.equals(DataTypeName.String.name())) {
            return DataTypeUtils.convert2String(object, bizType);
        } else if (bizType.equals(DataTypeName.Integer.name())) {
            return DataTypeUtils.convert2Integer(object, null);
        } else if (bizType.equals(DataTypeName.Long.name())) {
            return DataTypeUtils.convert2Long(object, null);
        } else if (bizType.equals(DataTypeName.Double.name())) {
            return DataTypeUtils.convert2Double(object, null);
        } else if (bizType.equals(DataTypeName.Boolean.name())) {
            return DataTypeUtils.convert2Boolean(object);
        } else if (bizType.equals(DataTypeName.Datetime.name())) {
            return DataTypeUtils.convert2Datetime(object,
                    metadata.getDataFormat());
        }
        throw new UnsupportedOperationException(String.format(
                "Unsupported biz type '%s' of field named '%s'!", bizType,
                metadata.getName()));
    }

    /**
     * For a String biz type the array is kept as JSON text; for an Array biz type JsonConvertor
     * turns it into a Java structure. needConvert is not consulted here, so a convertor, when
     * present, always wins.
     */
    protected void fromArray(JsonArray jsonArray, Object[] objects) {
        Object data;
        if (convertor != null) {
            data = convertor.convertFrom(jsonArray);
        } else {
            if (metadata.getBizType().equals(DataTypeName.String.name())) {
                Gson gson = new GsonBuilder().create();
                data = gson.toJson(jsonArray);
            } else if (metadata.getBizType().equals(DataTypeName.Array.name())) {
                data = JsonConvertor.fromJson(jsonArray);
            } else {
                throw new UnsupportedOperationException(String.format(
                        "Unsupported biz type '%s' of field '%s'!",
                        metadata.getBizType(), metadata.getName()));
            }
        }
        objects[index] = data;
    }

    /**
     * A null slot adds nothing, so the key is left out of the output instead of being written as
     * JSON null.
     */
    public void convertTo(Object[] objects, JsonObject root) {
        if (objects[index] == null) {
            return;
        }
        // The parent is resolved first so that every intermediate object exists before the value
        // is added.
        JsonObject parentObject = getParentObject(root);
        JsonElement jsonElement = createObject(objects);
        // add replaces any value already stored under the same key in that parent.
        parentObject.add(segments[segments.length - 1], jsonElement);
    }

    /**
     * For "a.b.c" the walk goes root to "a" to "b", creating empty objects where missing, and the
     * caller then adds "c" to "b". A non-object already under an intermediate key makes the cast
     * throw ClassCastException.
     */
    protected JsonObject getParentObject(JsonObject root) {
        JsonObject parentObject = root;
        for (int i = 0; i < segments.length - 1; i++) {
            JsonObject temp = (JsonObject) parentObject.get(segments[i]);
            if (temp == null) {
                temp = new JsonObject();
                parentObject.add(segments[i], temp);
            }
            parentObject = temp;
        }
        return parentObject;
    }

    /**
     * Chooses the JSON form by data type, the reverse of getJsonValue; unlike reading, Array is
     * handled here.
     */
    protected JsonElement createObject(Object[] objects) {
        DataTypeName dataTypeName = metadata.getDataType();
        if (dataTypeName.equals(DataTypeName.String)) {
            return createJsonString(objects);
        } else if (dataTypeName.equals(DataTypeName.Integer)) {
            return createJsonInteger(objects);
        } else if (dataTypeName.equals(DataTypeName.Long)) {
            return createJsonLong(objects);
        } else if (dataTypeName.equals(DataTypeName.Double)) {
            return createJsonDouble(objects);
        } else if (dataTypeName.equals(DataTypeName.Boolean)) {
            return createJsonBoolean(objects);
        } else if (dataTypeName.equals(DataTypeName.Datetime)) {
            return createJsonDatetime(objects);
        } else if (dataTypeName.equals(DataTypeName.Array)) {
            return createJsonArray(objects);
        } else {
            throw new IllegalArgumentException(String.format(
                    "Invalid data type of element named '%s'!",
                    metadata.getName()));
        }
    }

    /**
     * Every createJson* method uses the same order: a registered convertor first, DataTypeUtils
     * when the types differ but no convertor exists, otherwise a plain cast.
     */
    protected JsonPrimitive createJsonString(Object[] objects) {
        String data;
        if (convertor != null) {
            data = (String) convertor.convertTo(objects[index]);
        } else if (needConvert) {
            // Unlike the numeric cases, the field's data format is passed along here.
            data = DataTypeUtils.convert2String(objects[index], metadata.getDataFormat());
        } else {
            data = (String) objects[index];
        }
        return new JsonPrimitive(data);
    }

    protected JsonPrimitive createJsonInteger(Object[] objects) {
        Integer data;
        if (convertor != null) {
            data = (Integer) convertor.convertTo(objects[index]);
        } else if (needConvert) {
            data = DataTypeUtils.convert2Integer(objects[index], null);
        } else {
            data = (Integer) objects[index];
        }
        return new JsonPrimitive(data);
    }

    protected JsonPrimitive createJsonLong(Object[] objects) {
        Long data;
        if (convertor != null) {
            data = (Long) convertor.convertTo(objects[index]);
        } else if (needConvert) {
            data = DataTypeUtils.convert2Long(objects[index], null);
        } else {
            data = (Long) objects[index];
        }
        return new JsonPrimitive(data);
    }

    protected JsonPrimitive createJsonDouble(Object[] objects) {
        Double data;
        if (convertor != null) {
            data = (Double) convertor.convertTo(objects[index]);
        } else if (needConvert) {
            data = DataTypeUtils.convert2Double(objects[index], null);
        } else {
            data = (Double) objects[index];
        }
        return new JsonPrimitive(data);
    }

    protected JsonPrimitive createJsonBoolean(Object[] objects) {
        Boolean data;
        if (convertor != null) {
            data = (Boolean) convertor.convertTo(objects[index]);
        } else if (needConvert) {
            data = DataTypeUtils.convert2Boolean(objects[index]);
        } else {
            data = (Boolean) objects[index];
        }
        return new JsonPrimitive(data);
    }

    protected JsonPrimitive createJsonDatetime(Object[] objects) {
        Date date;
        if (convertor != null) {
            date = (Date) convertor.convertTo(objects[index]);
        } else if (needConvert) {
            date = DataTypeUtils.convert2Datetime(objects[index],
                    metadata.getDataFormat());
        } else {
            date = (Date) objects[index];
        }
        // Writing and reading both use the field's data format, so text produced here is parsed
        // back by getJsonValue.
        return new JsonPrimitive(DataTypeUtils.toString(date,
                metadata.getDataFormat()));
    }

    /**
     * A registered convertor must produce a JsonArray for an Array data type.
     */
    protected JsonArray createJsonArray(Object[] objects) {
        if (convertor != null) {
            return (JsonArray) convertor.convertTo(objects[index]);
        }
        if (metadata.getBizType().equals(DataTypeName.String.name())) {
            // For a String biz type the slot holds JSON array text, as fromArray stores it, and
            // that text is parsed back into a tree.
            return createJsonArray((String) objects[index]);
        } else if (metadata.getBizType().equals(DataTypeName.Array.name())) {
            return (JsonArray) JsonConvertor.toJson(objects[index]);
        }
        throw new IllegalArgumentException(String.format(
                "Invalid data type of element named '%s'!", metadata.getName()));
    }

    /**
     * Null stays null; text that parses to something other than a JSON array fails the cast.
     */
    protected JsonArray createJsonArray(String data) {
        if (data == null) {
            return null;
        }

        JsonParser parser = new JsonParser();
        return (JsonArray) parser.parse(data);
    }
}
