package org.gardavan.datax.util.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.gardavan.base.types.DataTypeName;

/**
 * Gson adapter that stores a DataTypeName as its enum constant name.
 */
public class DataTypeNameAdapter extends TypeAdapter<DataTypeName> {

    public void write(JsonWriter jsonWriter, DataTypeName dataTypeName) throws IOException {
        if (dataTypeName == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.value(dataTypeName.name());
    }

    /**
     * The string must match a constant exactly, otherwise valueOf throws IllegalArgumentException.
     * A JSON null, as write gives for null, reads as null.
     */
    public DataTypeName read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        return DataTypeName.valueOf(jsonReader.nextString());
    }

}
