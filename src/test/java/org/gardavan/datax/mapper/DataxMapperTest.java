/*
 * Exercises mapping a source map onto typed target fields. Each field's expression is worked out
 * over source keys, the result is converted to the declared data type, and defaults and date
 * formats are applied. Also checks that a dotted target name is split into hierarchy levels, that
 * a dotted expression looks up nested maps, and that an expression which does not parse is
 * refused.
 */
package org.gardavan.datax.mapper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.gardavan.base.types.DataTypeName;
import org.junit.jupiter.api.Test;

public class DataxMapperTest {

    @Test
    public void testMapping() throws Exception {
	DataxMapper mapper = new DataxMapper(Arrays.asList(
		new FieldMappingMetadata().setName("total").setDataType(DataTypeName.Double).setExpression("price * qty + 1"),
		new FieldMappingMetadata().setName("level").setDataType(DataTypeName.Integer).setExpression("rank")
			.setDefaultValue("7"),
		new FieldMappingMetadata().setName("note").setDataType(DataTypeName.String).setExpression("memo"),
		new FieldMappingMetadata().setName("day").setDataType(DataTypeName.Datetime).setExpression("d")
			.setDataFormat("dd/MM/yyyy")));
	Map<String, Object> data = new HashMap<String, Object>();
	data.put("price", 2.5);
	data.put("qty", 4);
	data.put("d", "02/01/2020");
	Map<String, Object> ret = mapper.mapping(data);
	// 2.5 * 4 + 1 = 11.0, held as a Double because that is the field's declared type.
	assertEquals(11.0, ret.get("total"));
	// "rank" is absent from the data, so the default "7" is used and converted to the Integer 7.
	assertEquals(7, ret.get("level"));
	assertNull(ret.get("note"));
	// "02/01/2020" read with dd/MM/yyyy is the second of January 2020.
	assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-02"), ret.get("day"));
	// Each of the four fields gets a key, including note, whose memo source is missing and which
	// has no default.
	assertEquals(4, ret.size());
    }

    @Test
    public void testFieldMappers() {
	FieldMappingMetadata metadata = new FieldMappingMetadata().setName("a.b.c").setDataType(DataTypeName.String)
		.setExpression("x.y");
	HierarchicalFieldMapper mapper = new HierarchicalFieldMapper(metadata);
	assertArrayEquals(new String[] {"a", "b", "c"}, mapper.getHierarchies());
	Map<String, Object> data = new HashMap<String, Object>();
	data.put("x", Map.of("y", 5));
	// The Integer 5 found at x.y comes back as the String "5" because the field is typed String.
	assertEquals("5", mapper.mapping(data));
	// "a +" has no right operand, so building the mapper throws IllegalArgumentException.
	assertThrows(IllegalArgumentException.class,
		() -> new FieldMapper(new FieldMappingMetadata().setName("f").setExpression("a +")));
    }
}
