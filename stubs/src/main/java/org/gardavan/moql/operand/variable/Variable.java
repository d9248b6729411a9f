// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.operand.variable;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.gardavan.moql.EntityMap;
import org.gardavan.moql.Operand;

/**
 * An entity name followed by member (String) and index (Integer) steps, e.g. rows[0].x. Steps go
 * into Maps, JsonObjects, JsonArrays, Lists and arrays; a missing name or step gives null.
 */
public class Variable implements Operand {
    protected final String text;
    protected final String entityName;
    protected final List<Object> steps;

    public Variable(String text, String entityName, List<Object> steps) {
        this.text = text;
        this.entityName = entityName;
        this.steps = steps;
    }

    @Override
    public Object operate(EntityMap entityMap) {
        Object value = entityMap.getEntity(entityName);
        // Without that entity, a name in the map as written (a word such as report.csv) is found
        // as written.
        if (value == null) {
            return entityMap.getEntity(text);
        }
        for (Object step : steps) {
            if (value == null) {
                return null;
            }
            value = step instanceof String ? member(value, (String) step) : index(value, (Integer) step);
        }
        if (value instanceof JsonElement && !((JsonElement) value).isJsonObject()
                && !((JsonElement) value).isJsonArray()) {
            return javaValue((JsonElement) value);
        }
        return value;
    }

    private static Object member(Object value, String name) {
        if (value instanceof Map) {
            return ((Map<?, ?>) value).get(name);
        }
        return value instanceof JsonObject ? ((JsonObject) value).get(name) : null;
    }

    private static Object index(Object value, int i) {
        if (value instanceof JsonArray) {
            return i < ((JsonArray) value).size() ? ((JsonArray) value).get(i) : null;
        } else if (value instanceof List) {
            return i < ((List<?>) value).size() ? ((List<?>) value).get(i) : null;
        } else if (value.getClass().isArray()) {
            return i < Array.getLength(value) ? Array.get(value, i) : null;
        }
        return null;
    }

    /** A JsonPrimitive as String, Boolean, Long (integral) or Double; JsonNull as null. */
    private static Object javaValue(JsonElement element) {
        if (!element.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive primitive = (JsonPrimitive) element;
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        } else if (primitive.isString()) {
            return primitive.getAsString();
        }
        String number = primitive.getAsString();
        return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
    }

    @Override
    public String toString() {
        return text;
    }
}
