/*
 * Evaluates a dotted or indexed path against a Gson element through the MOQL engine, binding the
 * element under an entity name and turning MoqlException into IllegalArgumentException carrying
 * the path.
 */
package org.gardavan.datax.util.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.gardavan.moql.EntityMap;
import org.gardavan.moql.EntityMapImpl;
import org.gardavan.moql.MoqlException;
import org.gardavan.moql.Operand;
import org.gardavan.moql.engine.MoqlEngine;

public abstract class JsonPath {

    public static Object getObject(JsonElement element, String jsonPath) {
        EntityMap entityMap = new EntityMapImpl();
        String en = null;
        // A non-array is bound as "j" and the path is prefixed, so "a.b" becomes "j.a.b"; an array
        // is bound under the path's leading name, so "rows[0].x" binds "rows".
        if (!(element instanceof JsonArray)) {
            en = "j";
            jsonPath = String.format("j.%s", jsonPath);
        } else {
            en = getEntityName(jsonPath);
        }
        entityMap.putEntity(en, element);
        try {
            Operand operand = MoqlEngine.createOperand(jsonPath);
            return operand.operate(entityMap);
        } catch (MoqlException e) {
            throw new IllegalArgumentException(jsonPath);
        }
    }

    /**
     * Returns the characters before the first '.' or '[', e.g. "items[2]" gives "items"; a path
     * with neither comes back whole.
     */
    protected static String getEntityName(String jsonPath) {
        StringBuilder sbud = new StringBuilder();
        for (int i = 0; i < jsonPath.length(); i++) {
            if (jsonPath.charAt(i) == '.' || jsonPath.charAt(i) == '[') {
                break;
            }
            sbud.append(jsonPath.charAt(i));
        }

        return sbud.toString();
    }

}
