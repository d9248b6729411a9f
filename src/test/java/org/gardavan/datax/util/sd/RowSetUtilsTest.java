/*
 * Exercises RowSetUtils on small in-memory row sets. It covers sorting, subsets and paging, JSON
 * round trips of rows and metadata, column statistics and profiling, inference of a column's type
 * from strings, and SQL queries over row sets. Most tests start from people(), so their results
 * depend on its descending ids, its repeated 2.0 score and its NaN score.
 */
package org.gardavan.datax.util.sd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.gardavan.base.types.DataType;
import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.datax.sd.ColumnMetadata;
import org.gardavan.datax.sd.ColumnSequence;
import org.gardavan.datax.sd.ColumnSetMetadata;
import org.gardavan.datax.sd.GeneralColumnMetadata;
import org.gardavan.datax.sd.GeneralColumnSetMetadata;
import org.gardavan.datax.sd.GeneralDimSetMetadata;
import org.gardavan.datax.sd.GeneralPageMetadata;
import org.gardavan.datax.sd.GeneralPlRowSet;
import org.gardavan.datax.sd.PlRowSet;
import org.gardavan.datax.sd.RowSet;
import org.junit.jupiter.api.Test;

public class RowSetUtilsTest {

    /** id, name, score rows with ids 5 down to 1 and a NaN score at id 3. */
    static PlRowSet people() {
        GeneralColumnSetMetadata metadata = new GeneralColumnSetMetadata("people");
        metadata.addColumn(new GeneralColumnMetadata("id").setType(DataTypeUtils.INTEGER_TYPE));
        metadata.addColumn(new GeneralColumnMetadata("name").setType(DataTypeUtils.STRING_TYPE));
        metadata.addColumn(new GeneralColumnMetadata("score").setType(DataTypeUtils.DOUBLE_TYPE));
        PlRowSet plRowSet = new GeneralPlRowSet("people", metadata);
        String[] names = {"eve", "dan", "cid", "bob", "ann"};
        double[] scores = {4.0, 2.0, Double.NaN, 2.0, 6.0};
        for (int i = 0; i < names.length; i++) {
            // Row i gets id 5 - i: eve 5 with 4.0, dan 4 with 2.0, cid 3 with NaN, bob 2 with 2.0
            // and ann 1 with 6.0.
            plRowSet.addRow(new Object[] {5 - i, names[i], scores[i]});
        }
        return plRowSet;
    }

    @Test
    public void subsetSortAndPages() {
        PlRowSet plRowSet = people();
        // Sorts in place, so plRowSet stays in ascending id order for the rest of the test.
        RowSetUtils.sortByColumn(plRowSet, "id");
        PlRowSet names = RowSetUtils.subset(plRowSet, List.of("name"));
        assertArrayEquals(new Object[] {"ann", "bob", "cid", "dan", "eve"}, RowSetUtils.getColumn(names, 0));
        assertEquals(List.of(Map.of("id", 1)), RowSetUtils.subRowMaps(plRowSet, List.of("id")).subList(0, 1));

        // Arguments are the page number counted from 1, the page size and the total rows; page 1
        // of size 2 holds ids 1 and 2.
        GeneralPageMetadata first = new GeneralPageMetadata(1, 2, 5);
        assertArrayEquals(new Object[] {1, 2}, RowSetUtils.getColumn(RowSetUtils.getByPage(plRowSet, first), 0));
        GeneralPageMetadata last = new GeneralPageMetadata(3, 2, 5);
        // Pages round up: 5 rows in pages of 2 need 3, and the third page holds only id 5.
        assertEquals(3, last.getPages());
        RowSet rowSet = RowSetUtils.toRowSet(plRowSet);
        assertArrayEquals(new Object[] {5}, RowSetUtils.getColumn(RowSetUtils.getByPage(rowSet, last), 0));
        // Page 4 starts past the five rows and yields an empty set, not an error.
        assertEquals(0, RowSetUtils.getByPage(plRowSet, new GeneralPageMetadata(4, 2)).getRowsCount());
        // An exact multiple adds no extra page: 20 rows in pages of 10 give 2.
        assertEquals(2, new GeneralPageMetadata(2, 10, 20).getPages());

    }

    @Test
    public void jsonRoundTrip() {
        GeneralColumnSetMetadata metadata = new GeneralColumnSetMetadata("cells");
        metadata.addColumn(new GeneralColumnMetadata("at").setType(DataTypeUtils.TIMESTAMP_TYPE));
        metadata.addColumn(new GeneralColumnMetadata("value").setType(DataTypeUtils.DOUBLE_TYPE));
        metadata.addColumn(new GeneralColumnMetadata("bytes").setType(DataTypeUtils.BINARY_TYPE));
        PlRowSet plRowSet = new GeneralPlRowSet("cells", metadata);
        Date at = new Date(1700000000000L);
        // A Date, a NaN and a byte array have no direct JSON form, so the round trip shows each
        // one is encoded and restored.
        plRowSet.addRow(new Object[] {at, Double.NaN, new byte[] {1, 2, 3}});
        plRowSet.addRow(new Object[] {null, 2.5, null});

        String json = RowSetUtils.toJsonString(plRowSet, false);
        PlRowSet read = RowSetUtils.toPlRowSet((JsonObject) JsonParser.parseString(json));
        assertEquals(at, read.getRow(0)[0]);
        assertTrue(Double.isNaN((Double) read.getRow(0)[1]));
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) read.getRow(0)[2]);
        assertArrayEquals(new Object[] {null, 2.5, null}, read.getRow(1));
        // The same JSON also reads into a RowSet.
        RowSet rowSet = RowSetUtils.toRowSet((JsonObject) JsonParser.parseString(json));
        assertEquals(at, rowSet.getRow(0)[0]);
    }

    @Test
    public void metadataJsonKeepsTheCallersMetadata() {
        GeneralColumnSetMetadata metadata = new GeneralColumnSetMetadata("keys");
        ColumnMetadata id = new GeneralColumnMetadata("id").setType(DataTypeUtils.LONG_TYPE).setPrecision(19);
        id.setOriginalType("BIGINT");
        metadata.addColumn(id);
        metadata.setKeySequence(new ColumnSequence(List.of("id")));

        // Two calls give equal JSON and the column's original type is left as set, so toJson
        // leaves its argument unchanged.
        assertEquals(RowSetUtils.toJson(id), RowSetUtils.toJson(id));
        assertEquals("BIGINT", id.getOriginalType());
        // The column's own JSON omits the original type, yet the set's JSON carries it, since read
        // gets BIGINT back.
        assertFalse(RowSetUtils.toJson(id).toString().contains(GeneralColumnMetadata.T_COL_ORG_TYPE));

        ColumnSetMetadata read = RowSetUtils.toColumnSetMetadata(RowSetUtils.toJson(metadata));
        assertEquals(metadata.getKeySequence(), read.getKeySequence());
        // A key sequence built without a name reads back with a null name.
        assertNull(read.getKeySequence().getName());
        assertEquals("BIGINT", read.getColumn(0).getOriginalType());
        assertEquals(metadata, read);
    }

    @Test
    public void columnMathsAndProfiling() {
        PlRowSet plRowSet = people();
        // The NaN score is skipped: (4 + 2 + 2 + 6) / 4 = 3.5.
        assertEquals(3.5, RowSetUtils.mean(plRowSet, 2, 1));
        // Deviations from 3.5 are 0.5, -1.5, -1.5 and 2.5, whose squares sum to 11, divided by n -
        // 1 = 3.
        assertEquals(11.0 / 3, RowSetUtils.variance(plRowSet, 2), 1e-9);
        assertEquals(3, RowSetUtils.median(plRowSet, 0));
        // Ids 5 to 1 have median 3; scores 2, 2, 4, 6 have median (2 + 4) / 2 = 3.0.
        assertEquals(3.0, RowSetUtils.median(plRowSet, 2));
        assertEquals(2.0, RowSetUtils.mode(plRowSet, 2, 1));
        assertEquals(15, RowSetUtils.sum(plRowSet, 0));
        // count and distinctCount leave out the NaN, giving four values of which three are
        // distinct (2, 4, 6).
        assertEquals(4, RowSetUtils.count(plRowSet, 2));
        assertEquals(3, RowSetUtils.distinctCount(plRowSet, 2));
        assertEquals("ann", RowSetUtils.min(plRowSet, 1));
        // The default stands in for NaN; without one, the NaN makes getColumnAsDouble throw.
        assertArrayEquals(new double[] {4, 2, -1, 2, 6}, RowSetUtils.getColumnAsDouble(plRowSet, 2, -1.0));
        assertThrows(RuntimeException.class, () -> RowSetUtils.getColumnAsDouble(plRowSet, 2));

        // Score has three distinct values, while id and name have five each. The result marks
        // score as a dimension, the numeric id as a measure and the string name as an indefinite
        // dimension.
        GeneralDimSetMetadata dims = RowSetUtils.analyzeDimSetMetadata(plRowSet, 0.8, 3);
        assertTrue(dims.isDimColumn("score"));
        assertTrue(dims.isMeasureColumn("id"));
        assertTrue(dims.isIndefiniteDim("name"));
        // One feature per column.
        assertEquals(3, RowSetUtils.statColumnFeatures(RowSetUtils.toRowSet(plRowSet)).size());
    }

    static DataType analyzeColumnType(String... values) {
        // The first value seeds a one-row, one-column set with column v; the remaining values are
        // appended as rows.
        PlRowSet plRowSet = RowSetUtils.create1R1CPlRowSet("v", values[0]);
        for (int i = 1; i < values.length; i++) {
            plRowSet.addRow(new Object[] {values[i]});
        }
        return RowSetUtils.analyzeColumnType(plRowSet, 0);
    }

    @Test
    public void analyzeColumnTypeSeesEveryValueInAnyOrder() {
        // Every value decides the type, so one non-numeric value makes the column STRING wherever
        // it appears.
        assertEquals(DataTypeUtils.STRING_TYPE, analyzeColumnType("1", "2.5", "x"));
        // A blank value does not force STRING, and an integer before a decimal still ends as
        // DOUBLE.
        assertEquals(DataTypeUtils.DOUBLE_TYPE, analyzeColumnType("1", "", "2.5"));
        assertEquals(DataTypeUtils.DOUBLE_TYPE, analyzeColumnType("1.5", "2", "3.5"));
        // 9000000000 exceeds the int range and so gives LONG, while boolean text mixed with a
        // number gives STRING.
        assertEquals(DataTypeUtils.LONG_TYPE, analyzeColumnType("9000000000", "1"));
        assertEquals(DataTypeUtils.STRING_TYPE, analyzeColumnType("1", "true"));
    }

    @Test
    public void queryRowSets() {
        // Uses the table alias p, a WHERE with OR and ORDER BY id; rows come back as maps of the
        // selected columns: ann 1, dan 4, eve 5.
        PlRowSet result = RowSetUtils.query(people(), "select name, id from people p where p.id >= 4 or p.name = 'ann' order by id");
        assertEquals(List.of(Map.of("name", "ann", "id", 1), Map.of("name", "dan", "id", 4), Map.of("name", "eve", "id", 5)),
                result.getRowsAsMaps());

        RowSet rowSet = RowSetUtils.query(RowSetUtils.toRowSet(people()),
                "select name from people where id < 3 order by name desc");
        // The ids below 3 belong to bob and ann, and descending names put bob first.
        assertArrayEquals(new Object[] {"bob", "ann"}, RowSetUtils.getColumn(rowSet, "name"));

        // Malformed SQL and an unknown column both raise IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> RowSetUtils.query(people(), "select from where"));
        assertThrows(IllegalArgumentException.class, () -> RowSetUtils.query(people(), "select nothing from people"));
    }
}
