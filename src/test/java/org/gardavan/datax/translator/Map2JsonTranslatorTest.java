/*
 * Tests building nested JSON from flat data. Mapped fields with dotted target names become nested
 * objects whose values are converted to the declared types. A map with dotted keys is also turned
 * into nested JSON and back again.
 */
package org.gardavan.datax.translator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.gardavan.base.types.DataTypeName;
import org.gardavan.datax.mapper.FieldMappingMetadata;
import org.junit.jupiter.api.Test;

public class Map2JsonTranslatorTest {

    @Test
    public void translatorNestsDottedFieldNames() {
        Map2JsonTranslator translator = new Map2JsonTranslator(Arrays.asList(
                new FieldMappingMetadata().setName("id").setExpression("id")
                        .setDataType(DataTypeName.Long),
                new FieldMappingMetadata().setName("user.name").setExpression("name")
                        .setDataType(DataTypeName.String),
                new FieldMappingMetadata().setName("user.home.city").setExpression("city")
                        .setDataType(DataTypeName.String),
                new FieldMappingMetadata().setName("user.age").setExpression("age")
                        .setDataType(DataTypeName.Integer)));
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("id", "42");
        data.put("name", "A<B");
        data.put("city", "Oslo");
        // "42" becomes the number 42 because id is typed Long. age has no source value and is left
        // out of the JSON.
        String json = translator.toJson(data);
        assertEquals(JsonParser.parseString(
                "{'id':42,'user':{'name':'A<B','home':{'city':'Oslo'}}}"), JsonParser.parseString(json));
        // The output text holds a raw '<', not an escaped form of it.
        assertTrue(json.contains("A<B"), json);
    }

    @Test
    public void map2JsonAndBack() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("a.b.c", 1L);
        data.put("a.d", "x");
        data.put("e", true);
        String json = Map2JsonUtils.map2Json(data);
        assertEquals(JsonParser.parseString("{'a':{'b':{'c':1},'d':'x'},'e':true}"),
                JsonParser.parseString(json));
        // json2Map gives back the flat dotted keys with equal values, so 1L returns as a Long.
        assertEquals(data, Map2JsonUtils.json2Map(json));
    }
}
