/*
 * Gson adapter that writes column metadata only one way: a JSON object mapping each column name to
 * its type's getType string, or to a nested object when fields appear anywhere in the type.
 * hasStructType picks between the flat and nested forms, write(DataType) descends through type
 * parameters, and write(TypeField[]) emits objects of fields. Reading discards the value and
 * returns null.
 */
package org.gardavan.datax.util.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.gardavan.base.types.DataType;
import org.gardavan.base.types.TypeField;
import org.gardavan.datax.sd.ColumnMetadata;
import org.gardavan.datax.sd.ColumnSetMetadata;

public class StructedColumnSetMetadataAdapter extends TypeAdapter<ColumnSetMetadata> {

    public void write(JsonWriter jsonWriter, ColumnSetMetadata columnSetMetadata) throws IOException {
        if (columnSetMetadata == null) {
            jsonWriter.nullValue();
            return;
        }

        jsonWriter.beginObject();
        for (ColumnMetadata columnMetadata : columnSetMetadata.getColumns()) {
            jsonWriter.name(columnMetadata.getName());
            DataType dataType = columnMetadata.getType();
            if (hasStructType(dataType)) {
                write(jsonWriter, dataType);
            } else {
                jsonWriter.value(dataType.getType());
            }
        }
        jsonWriter.endObject();
    }

    /**
     * True if the type has fields itself or any parameter does at any depth; e.g. a type whose
     * single parameter has fields is true, while a type with only plain parameters is false.
     */
    protected boolean hasStructType(DataType dataType) {
        if (dataType.getTypeFields() != null) {
            return true;
        }
        if (dataType.getParameterizedTypes() != null) {
            for (int i = 0; i < dataType.getParameterizedTypes().length; i++) {
                if (hasStructType(dataType.getParameterizedTypes()[i])) {
                    return true;
                }
            }
        }

        return false;
    }

    protected void write(JsonWriter jsonWriter, DataType dataType) throws IOException {
        if (dataType.getTypeFields() != null) {
            write(jsonWriter, dataType.getTypeFields());
        } else if (dataType.getParameterizedTypes() == null) {
            jsonWriter.value(dataType.getType());
        } else {
            // Wraps the parameters in an object keyed by the type name's enum constant name. One
            // parameter becomes its value; otherwise the first two are written under "key" and
            // "value", and any further ones are not written.
            jsonWriter.beginObject();
            jsonWriter.name(dataType.getName().name());
            DataType[] parameterizedTypes = dataType.getParameterizedTypes();
            if (parameterizedTypes.length == 1) {
                write(jsonWriter, parameterizedTypes[0]);
            } else {
                jsonWriter.beginObject();
                jsonWriter.name("key");
                write(jsonWriter, parameterizedTypes[0]);
                jsonWriter.name("value");
                write(jsonWriter, parameterizedTypes[1]);
                jsonWriter.endObject();
            }
            jsonWriter.endObject();
        }
    }

    protected void write(JsonWriter jsonWriter, TypeField[] typeFields) throws IOException {
        jsonWriter.beginObject();
        for (int i = 0; i < typeFields.length; i++) {
            jsonWriter.name(typeFields[i].getName());
            DataType dataType = typeFields[i].getType();
            // Only direct field nesting is followed here, so a field whose type has parameters but
            // no fields is written as its getType string.
            if (dataType.getTypeFields() != null) {
                write(jsonWriter, dataType.getTypeFields());
            } else {
                jsonWriter.value(dataType.getType());
            }
        }
        jsonWriter.endObject();
    }

    public ColumnSetMetadata read(JsonReader jsonReader) throws IOException {
        jsonReader.skipValue();
        return null;
    }

}
