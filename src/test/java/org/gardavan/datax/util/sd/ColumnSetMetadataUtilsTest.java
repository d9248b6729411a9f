/*
 * Covers lookups, subset checks, type updates and serialization of column set metadata that the
 * helper builds from STRING columns. The second test writes metadata with a precision, scale,
 * default value, map-typed column with a child, key sequence and tags of four value types. It then
 * reads the metadata back with fromString and compares it field by field.
 */
package org.gardavan.datax.util.sd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.gardavan.base.types.DataType;
import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.datax.sd.ColumnMetadata;
import org.gardavan.datax.sd.ColumnSequence;
import org.gardavan.datax.sd.ColumnSetMetadata;
import org.gardavan.datax.sd.GeneralColumnMetadata;
import org.gardavan.datax.sd.GeneralColumnSetMetadata;
import org.junit.jupiter.api.Test;

public class ColumnSetMetadataUtilsTest {

    static GeneralColumnSetMetadata metadata(String... names) {
        GeneralColumnSetMetadata metadata = new GeneralColumnSetMetadata("set");
        for (String name : names) {
            metadata.addColumn(new GeneralColumnMetadata(name).setType(DataTypeUtils.STRING_TYPE));
        }
        return metadata;
    }

    @Test
    public void findIndexesSubsetsAndTypes() {
        GeneralColumnSetMetadata metadata = metadata("user_id", "name", "z", "a");
        List<ColumnMetadata> columns = metadata.getColumns();
        // Lookup by name returns the stored instance itself, not a copy.
        assertSame(columns.get(1), ColumnSetMetadataUtils.findColumnMetadataByName(columns, "name"));
        // The pattern must match the whole name: .*id finds user_id, but a bare id finds nothing.
        assertEquals(1, ColumnSetMetadataUtils.findColumnMetadatasByNamePattern(columns, ".*id").size());
        assertEquals(0, ColumnSetMetadataUtils.findColumnMetadatasByNamePattern(columns, "id").size());
        // Each requested name maps to its index, or to -1 when absent.
        assertArrayEquals(new int[] {2, -1}, ColumnSetMetadataUtils.getColumnIndexes(metadata, new String[] {"z", "x"}));
        // Hyphens and spaces both become underscores.
        assertEquals("a_b_c", ColumnSetMetadataUtils.regularizeColumnName("a-b c"));
        // a subset must map onto consecutive columns in the same order
        assertTrue(ColumnSetMetadataUtils.isSubSet(metadata("name", "z"), metadata));
        // Reversed order fails, and so do name and a, which sit at indexes 1 and 3 rather than
        // side by side.
        assertFalse(ColumnSetMetadataUtils.isSubSet(metadata("z", "name"), metadata));
        assertFalse(ColumnSetMetadataUtils.isSubSet(metadata("name", "a"), metadata));

        // Only the named columns change type; the others stay STRING.
        ColumnSetMetadataUtils.updateColumnTypes(metadata, new String[] {"z", "a"}, DataTypeUtils.LONG_TYPE);
        assertArrayEquals(new DataType[] {DataTypeUtils.STRING_TYPE, DataTypeUtils.STRING_TYPE,
                DataTypeUtils.LONG_TYPE, DataTypeUtils.LONG_TYPE}, ColumnSetMetadataUtils.extractDataTypes(metadata));
        // Whitespace is stripped before comparing, so only the name-to-type pairs and their order
        // count, not the layout.
        assertEquals("{\"user_id\":\"String\",\"name\":\"String\",\"z\":\"Long\",\"a\":\"Long\"}",
                ColumnSetMetadataUtils.toStructString(metadata).replaceAll("\\s", ""));
    }

    @Test
    public void toStringFromStringRoundTrip() {
        GeneralColumnSetMetadata metadata = metadata("id");
        metadata.addColumn(new GeneralColumnMetadata("price").setType(DataTypeUtils.DOUBLE_TYPE).setPrecision(10).setScale(2)
                .setDefaultValue(1.5));
        GeneralColumnMetadata address = new GeneralColumnMetadata("address");
        address.setType(DataTypeUtils.createDataTypeByTypeString("Map<String,Long>"));
        address.addChildColumn(new GeneralColumnMetadata("city").setType(DataTypeUtils.STRING_TYPE));
        metadata.addColumn(address);
        // Tags hold an int, a double and a long beyond int range; equal tag maps after the round
        // trip mean each number keeps its Java type.
        metadata.setKeySequence(new ColumnSequence("pk", List.of("id")));
        metadata.addTag("owner", "sales");
        metadata.addTag("version", 3);
        metadata.addTag("ratio", 0.75);
        metadata.addTag("big", 9000000000L);

        ColumnSetMetadata read = ColumnSetMetadataUtils.fromString(ColumnSetMetadataUtils.toString(metadata));
        assertEquals(metadata, read);
        assertEquals(10, read.getColumn("price").getPrecision());
        assertEquals(2, read.getColumn("price").getScale());
        assertEquals(1.5, read.getColumn("price").getDefaultValue());
        // A scale that was never set reads back as -1.
        assertEquals(-1, read.getColumn("id").getScale());
        assertEquals(DataTypeUtils.STRING_TYPE, read.getColumn("address").getChildColumn("city").getType());
        assertEquals(metadata.getAllTags(), read.getAllTags());
        assertEquals(metadata.getKeySequence(), read.getKeySequence());
        // A column without children gives null, not an empty list.
        assertNull(read.getColumn("id").getChildColumns());
    }
}
