/*
 * Tests two row-set kinds over the same two-column id/name metadata, one holding Object rows and
 * one holding Serializable rows. Rows are added as arrays or maps, values are converted to column
 * types, and columns are read out and removed. Clones are also checked. The second test covers
 * width checks that refuse rows of the wrong length, key lookup by column index and name, and
 * equality of value counters.
 */
package org.gardavan.datax.sd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.gardavan.base.types.DataTypeUtils;
import org.junit.jupiter.api.Test;

public class GeneralRowSetTest {

    /**
     * Builds new metadata on each call, because removing a column shrinks the row set's own
     * metadata and row sets must not share it.
     */
    static GeneralColumnSetMetadata idNameMetadata() {
        GeneralColumnSetMetadata metadata = new GeneralColumnSetMetadata("people");
        metadata.addColumn(new GeneralColumnMetadata("id").setType(DataTypeUtils.INTEGER_TYPE));
        metadata.addColumn(new GeneralColumnMetadata("name").setType(DataTypeUtils.STRING_TYPE));
        return metadata;
    }

    @Test
    public void rowsAsArraysAndMapsRemoveAndClone() throws Exception {
        GeneralPlRowSet plRowSet = new GeneralPlRowSet("people", idNameMetadata());
        plRowSet.addRow(new Object[] {1, "ann"});
        Map<String, Object> plMap = new HashMap<>();
        plMap.put("id", "2");
        plMap.put("name", "bob");
        plRowSet.addRowAsMap(plMap);
        // The map gave id as the String "2", and it reads back as the Integer 2, converted to the
        // column's type.
        assertArrayEquals(new Object[] {1, 2}, plRowSet.getColumn(0));
        assertEquals(plMap.get("name"), plRowSet.getRowAsMap(1).get("name"));
        PlRowSet plClone = plRowSet.clone();
        // The clone holds the very same rows object as the original, so it is not a copy.
        assertSame(plRowSet.getRows(), plClone.getRows());
        assertEquals("id", plRowSet.removeColumn("id").getName());
        // After id is removed, row maps carry only name.
        assertEquals(Map.of("name", "bob"), plRowSet.getRowAsMap(1));
        // An unknown column name yields null and removes nothing.
        assertNull(plRowSet.removeColumn("none"));

        GeneralRowSet rowSet = new GeneralRowSet("people", idNameMetadata());
        rowSet.addRow(new Serializable[] {1, "ann"});
        Map<String, Serializable> map = new HashMap<>();
        // The Long 2L is later read back as the Integer 2, the id column's type.
        map.put("id", 2L);
        map.put("name", "bob");
        rowSet.addRowAsMap(map);
        rowSet.addRowsAsMaps(List.of(Map.of("id", 3, "name", "cid")));
        // getColumn(1) gathers each row's name in insertion order.
        assertArrayEquals(new Serializable[] {"ann", "bob", "cid"}, rowSet.getColumn(1));
        assertEquals(2, rowSet.getRow(1)[0]);
        RowSet clone = rowSet.clone();
        // The clone keeps all 3 rows.
        assertEquals(3, clone.getRowsCount());
        rowSet.removeColumn("name");
        assertEquals(Map.of("id", 3), rowSet.getRowAsMap(2));
        rowSet.removeColumn(0);
        // With both columns gone, each row is an empty array and the metadata has no columns.
        assertEquals(0, rowSet.getRow(0).length);
        assertEquals(0, rowSet.getColumnSetMetadata().getColumnsCount());
    }

    @Test
    public void rowWidthKeysAndCounters() {
        GeneralPlRowSet plRowSet = new GeneralPlRowSet("people", idNameMetadata());
        // One value for two columns is refused.
        assertThrows(IllegalArgumentException.class, () -> plRowSet.addRow(new Object[] {1}));
        // addRows checks every row first, so a bad row adds nothing
        assertThrows(IllegalArgumentException.class,
                () -> plRowSet.addRows(Arrays.asList(new Object[] {1, "a"}, new Object[] {2})));
        assertEquals(0, plRowSet.getRowsCount());
        assertThrows(IllegalArgumentException.class, () -> plRowSet.toMap(new Object[] {1}));
        // correctTypes converts each value to its column's type: "7" becomes 7 for id and 8
        // becomes "8" for name.
        assertArrayEquals(new Object[] {7, "8"},
                plRowSet.getColumnSetMetadata().correctTypes(new Object[] {"7", 8}));

        GeneralColumnSetMetadata metadata = idNameMetadata();
        metadata.setKeySequence(new ColumnSequence("pk", List.of("id")));
        // id is in the key sequence, so index 0 is a key, while name is not.
        assertTrue(metadata.isKey(0));
        assertFalse(metadata.isKey("name"));

        ValueCounter a = new ValueCounter("a").add(2);
        // add(2) does not change equality: counters with the same name are equal and a different
        // name makes them unequal.
        assertEquals(new ValueCounter("a"), a);
        assertNotEquals(new ValueCounter("b"), a);
    }
}
