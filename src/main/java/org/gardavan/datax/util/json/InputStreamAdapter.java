/*
 * Gson adapter that writes an InputStream as the text of its toString, or JSON null, and reads any
 * value back as null, so stream contents never round-trip.
 */
package org.gardavan.datax.util.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamAdapter extends TypeAdapter<InputStream> {

    public void write(JsonWriter jsonWriter, InputStream inputStream) throws IOException {
        if (inputStream == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.value(inputStream.toString());
    }

    public InputStream read(JsonReader jsonReader) throws IOException {
        jsonReader.skipValue();
        return null;
    }

}
