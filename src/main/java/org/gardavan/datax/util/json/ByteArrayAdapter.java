/*
 * Stores a byte array as one Base64 string and reads it back, with JSON null mapping to a null
 * array both ways. An empty array becomes an empty string.
 */
package org.gardavan.datax.util.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.apache.commons.codec.binary.Base64;

/**
 * Gson adapter that stores a byte array as one Base64 string.
 */
public class ByteArrayAdapter extends TypeAdapter<byte[]> {

    public void write(JsonWriter jsonWriter, byte[] bytes) throws IOException {
        if (bytes == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.value(Base64.encodeBase64String(bytes));
    }

    public byte[] read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        // A JSON number also comes through nextString as its text; other non-string tokens throw.
        return Base64.decodeBase64(jsonReader.nextString());
    }

}
