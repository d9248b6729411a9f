package org.gardavan.datax.util.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter for Double that writes NaN and the infinities as the strings "NaN", "Infinity" and
 * "-Infinity", which JSON numbers can't hold, and reads a number or such a string back.
 */
public class SpecialFloatingPointAdapter extends TypeAdapter<Double> {

    public void write(JsonWriter jsonWriter, Double value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
        } else if (value.isNaN() || value.isInfinite()) {
            // Double.toString gives exactly "NaN", "Infinity" and "-Infinity", which
            // Double.valueOf parses back.
            jsonWriter.value(value.toString());
        } else {
            // Only finite values reach here. A strict JsonWriter refuses NaN or infinity as a
            // number.
            jsonWriter.value(value.doubleValue());
        }
    }

    public Double read(JsonReader jsonReader) throws IOException {
        JsonToken token = jsonReader.peek();
        if (token == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        if (token == JsonToken.STRING) {
            // Any other non-numeric string throws NumberFormatException. A numeric string such as
            // "1.5" is accepted.
            return Double.valueOf(jsonReader.nextString());
        }
        // A strict JsonReader rejects NaN and infinity literals, so those values arrive as
        // strings.
        return jsonReader.nextDouble();
    }

}
