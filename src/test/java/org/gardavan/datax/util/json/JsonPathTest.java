/*
 * Checks JsonPath.getObject on parsed Gson trees, where dotted names and bracketed indexes walk
 * objects and arrays and leaves come back as Java values.
 */
package org.gardavan.datax.util.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

public class JsonPathTest {

    @Test
    public void testGetObject() {
        JsonElement object = JsonParser.parseString("{\"a\": {\"b\": 1, \"c\": [true, \"s\"]}}");
        // Integral JSON numbers come back as Long, hence 1L; a missing key yields null.
        assertEquals(1L, JsonPath.getObject(object, "a.b"));
        assertEquals("s", JsonPath.getObject(object, "a.c[1]"));
        assertNull(JsonPath.getObject(object, "a.x"));
        JsonElement array = JsonParser.parseString("[{\"x\": 2.5}, {\"x\": \"t\"}]");
        // With an array root the leading name plays no part, so both rows and any reach the same
        // elements by index.
        assertEquals(2.5, JsonPath.getObject(array, "rows[0].x"));
        assertEquals("t", JsonPath.getObject(array, "any[1].x"));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> JsonPath.getObject(object, "a..b"));
        // An empty segment is rejected, with the path prefixed by j. as the message.
        assertEquals("j.a..b", e.getMessage());
    }
}
