/*
 * Checks the SQL text helpers of MoqlHelper: collecting table names, deriving column metadata from
 * a select list, and wrapping a select with a limit and offset.
 */
package org.gardavan.datax.util.sd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Set;

import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.datax.sd.ColumnSetMetadata;
import org.gardavan.moql.MoqlException;
import org.junit.jupiter.api.Test;

public class MoqlHelperTest {

    @Test
    public void sqlTextHelpers() throws MoqlException {
        // Tables are found inside a scalar subquery, a join and a derived table, while aliases
        // such as o, c, r and i are left out.
        assertEquals(Set.of("orders", "customers", "rates", "items"), MoqlHelper.extractTables(
                "select o.id, (select max(r.v) from rates r) from orders o join customers c on o.cid = c.id,"
                        + " (select * from items) i"));
        assertEquals(Set.of("a", "b"), MoqlHelper.extractTables("select x from a union select y from b"));

        // A star select list gives null, since no columns can be named from it.
        assertNull(MoqlHelper.extractColumnSetMetadata("select * from t"));
        ColumnSetMetadata metadata = MoqlHelper.extractColumnSetMetadata("select id, name as n from t");
        assertArrayEquals(new String[] {"id", "n"}, ColumnSetMetadataUtils.getColumnNames(metadata));
        // Aliases become column names, and with no type information a column is STRING.
        assertEquals(DataTypeUtils.STRING_TYPE, metadata.getColumn("n").getType());

        // The arguments are the limit and then the offset, and the output is rebuilt with
        // upper-case keywords; a non-select statement raises MoqlException.
        assertEquals("SELECT id FROM t LIMIT 10 OFFSET 20", MoqlHelper.buildLimitSql("select id from t", 10, 20));
        assertThrows(MoqlException.class, () -> MoqlHelper.buildLimitSql("delete from t", 1, 0));
    }
}
