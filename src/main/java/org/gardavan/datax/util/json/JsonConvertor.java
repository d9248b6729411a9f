package org.gardavan.datax.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.ToNumberPolicy;

import java.util.List;

/**
 * Converts between Java values and Gson trees: maps are JSON objects, arrays and collections JSON
 * arrays, dates "yyyy-MM-dd HH:mm:ss" text. Whole numbers read back as Long, others as Double.
 */
public abstract class JsonConvertor {
    private static final Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create();

    public static JsonElement toJson(Object object) {
        return gson.toJsonTree(object);
    }

    /**
     * Objects become maps, arrays lists, primitives String, Long, Double or Boolean.
     */
    public static Object fromJson(String json) {
        // The text "null" gives null.
        return gson.fromJson(json, Object.class);
    }

    @SuppressWarnings("unchecked")
    public static List<Object> fromJson(JsonArray jsonArray) {
        // A raw List, so its elements follow the same number and object rules as fromJson(String).
        return gson.fromJson(jsonArray, List.class);
    }
}
