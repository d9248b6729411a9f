/*
 * Runs the JDBC helper methods against embedded H2 databases. One shared connection, opened once,
 * holds an ITEMS table seeded through fillPreparedStatment. The tests read its metadata, table
 * list, row count and rows, rebuild tables from table or query metadata, and copy rows holding
 * nulls and doubles into fresh databases. They also check that the helpers close every statement
 * and result set they open. Tests add their own tables to the shared database under distinct
 * names, so the only table they share is ITEMS.
 */
package org.gardavan.datax.util.jdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.datax.sd.ColumnMetadata;
import org.gardavan.datax.sd.ColumnSetMetadata;
import org.gardavan.datax.sd.PlRowSet;
import org.gardavan.datax.sd.RowSet;
import org.gardavan.datax.sd.TableEntry;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class DBUtilsTest {
    /**
     * Ordering by ID makes row indexes 0 to 2 line up with IDs 1 to 3, which the assertions rely
     * on.
     */
    private static final String SELECT = "SELECT ID, NAME, PRICE, CREATED, NOTE, DATA FROM ITEMS ORDER BY ID";

    /**
     * Filled in setUp with a repeating byte pattern, so a round trip that loses or reorders bytes
     * fails the array comparison; each byte is the low eight bits of i * 7, e.g. index 40 gives
     * 280, stored as 24.
     */
    private static final byte[] BLOB = new byte[1500];

    /**
     * Opened in setUp, closed in tearDown and used by every test.
     */
    private static Connection conn;

    /**
     * Tests open extra databases under other names and recreate ITEMS and MEASURES there, so each
     * name is its own H2 database.
     */
    private static Connection open(String dbName) throws Exception {
        DBConnectionSettings settings = new DBConnectionSettings();
        settings.setDbType("h2");
        settings.setConnType("default");
        settings.setDbName(dbName);
        settings.setUserName("sa");
        settings.setPassword("");
        return new DBConnectionFactory().createConnection(settings);
    }

    @BeforeAll
    public static void setUp() throws Exception {
        for (int i = 0; i < BLOB.length; i++) {
            BLOB[i] = (byte) (i * 7);
        }
        conn = open("b2dbutils");
        conn.createStatement().execute("CREATE TABLE ITEMS (ID INT PRIMARY KEY, NAME VARCHAR(40), "
                + "PRICE DECIMAL(10,2), CREATED TIMESTAMP, NOTE CLOB, DATA BLOB)");
        PreparedStatement ps = conn.prepareStatement("INSERT INTO ITEMS VALUES (?, ?, ?, ?, ?, ?)");
        // A Types code per column lets fillPreparedStatment bind each value with the right SQL
        // type, including the nulls of row 2.
        int[] types = { Types.INTEGER, Types.VARCHAR, Types.DECIMAL, Types.TIMESTAMP, Types.CLOB, Types.BLOB };
        // Row 1 carries a java.util.Date, which later reads back as Timestamp(0), row 2 leaves
        // CREATED, NOTE and DATA null, and row 3 has a one-byte BLOB.
        Object[][] rows = { { 1, "a", new BigDecimal("1.50"), new Date(0), "line1\nline2", BLOB },
                { 2, "b", new BigDecimal("2.25"), null, null, null },
                { 3, "c", new BigDecimal("3.00"), new Date(1000), "x", new byte[] { 1 } } };
        for (Object[] row : rows) {
            for (int i = 0; i < row.length; i++) {
                DBUtils.fillPreparedStatment(ps, i + 1, types[i], row[i]);
            }
            ps.executeUpdate();
        }
    }

    @AfterAll
    public static void tearDown() throws Exception {
        conn.close();
    }

    @Test
    public void readsTableMetadataListAndSize() throws Exception {
        // Catalog null and schema PUBLIC; the returned name is qualified with the schema.
        ColumnSetMetadata metadata = DBUtils.getTableMetadata(conn, null, "PUBLIC", "ITEMS");
        assertEquals("PUBLIC.ITEMS", metadata.getName());
        assertEquals(List.of("ID"), metadata.getKeySequence().getColumnNames());
        // Expected mapping per column: INT to INTEGER, VARCHAR to STRING, DECIMAL to FLOAT,
        // TIMESTAMP kept, CLOB to STRING and BLOB to BINARY, with the SQL name kept as the
        // original type.
        assertEquals(Arrays.asList(DataTypeUtils.INTEGER_TYPE, DataTypeUtils.STRING_TYPE,
                DataTypeUtils.FLOAT_TYPE, DataTypeUtils.TIMESTAMP_TYPE, DataTypeUtils.STRING_TYPE,
                DataTypeUtils.BINARY_TYPE), metadata.getColumns().stream().map(ColumnMetadata::getType).toList());
        assertEquals(40, metadata.getColumn("NAME").getPrecision());
        assertEquals(10, metadata.getColumn("PRICE").getPrecision());
        assertEquals(2, metadata.getColumn("PRICE").getScale());
        assertEquals("DECIMAL", metadata.getColumn("PRICE").getOriginalType());

        // The catalog filter is the database name in upper case, B2DBUTILS.
        List<TableEntry> tables = DBUtils.getTableList(conn.getMetaData(), "B2DBUTILS", null, "PUBLIC",
                "ITEMS", null);
        assertEquals(List.of("ITEMS"), tables.stream().map(TableEntry::getName).toList());
        assertEquals("PUBLIC", tables.get(0).getOwner());
        // A filter of OTHER matches no table and yields an empty list rather than null.
        assertEquals(0, DBUtils.getTableList(conn, "OTHER", new String[] { "TABLE" }).size());
        assertEquals(3, DBUtils.getSize(conn, "ITEMS"));
    }

    @Test
    public void readsDataWithAndWithoutLimit() throws Exception {
        // Values come back as Java objects: the DECIMAL keeps scale 2 as 1.50, the CLOB is read
        // into a String and the BLOB into a byte array.
        RowSet rowSet = DBUtils.getData("items", conn, SELECT);
        assertEquals(3, rowSet.getRowsCount());
        Object[] first = rowSet.getRow(0);
        assertEquals(1, first[0]);
        assertEquals("a", first[1]);
        assertEquals(new BigDecimal("1.50"), first[2]);
        assertEquals(new Timestamp(0), first[3]);
        assertEquals("line1\nline2", first[4]);
        assertArrayEquals(BLOB, (byte[]) first[5]);
        assertNull(rowSet.getRow(1)[3]);
        // The trailing argument limits the rows read, in both the RowSet and the PlRowSet forms.
        assertEquals(2, DBUtils.getData("items", conn, SELECT, 2).getRowsCount());

        PlRowSet plRowSet = DBUtils.getPlData("items", conn, SELECT);
        assertEquals(3, plRowSet.getRows().size());
        assertEquals("c", plRowSet.getRows().get(2)[1]);
        assertEquals(1, DBUtils.getPlData("items", conn, SELECT, 1).getRows().size());
    }

    @Test
    public void createsTablesFromTableAndQueryMetadata() throws Exception {
        ColumnSetMetadata table = DBUtils.getTableMetadata(conn, null, "PUBLIC", "ITEMS");
        // try-with-resources closes the copy connection even when an assertion fails.
        try (Connection copy = open("b2dbutilscopy")) {
            DBUtils.createTable(copy, table);
            ColumnSetMetadata copied = DBUtils.getTableMetadata(copy, null, "PUBLIC", "ITEMS");
            assertEquals(table.getKeySequence(), copied.getKeySequence());
            for (ColumnMetadata column : table.getColumns()) {
                ColumnMetadata other = copied.getColumn(column.getName());
                assertEquals(column.getType(), other.getType());
                // Type, original type name, precision and scale must all survive createTable, so
                // the new table reproduces VARCHAR(40) and DECIMAL(10,2).
                assertEquals(column.getOriginalType(), other.getOriginalType());
            }
            assertEquals(40, copied.getColumn("NAME").getPrecision());
            assertEquals(2, copied.getColumn("PRICE").getScale());
        }

        // a query's metadata has no key sequence
        DBUtils.createTable(conn, DBUtils.getColumnSetMetadata("ITEMS_Q", conn, "SELECT NAME, PRICE FROM ITEMS"));
        // ITEMS_Q is created in the shared database beside ITEMS, and the precision and scale of
        // the query's result columns still reach the new table.
        ColumnSetMetadata query = DBUtils.getTableMetadata(conn, null, "PUBLIC", "ITEMS_Q");
        assertNull(query.getKeySequence());
        assertEquals(40, query.getColumn("NAME").getPrecision());
        assertEquals(2, query.getColumn("PRICE").getScale());
    }

    @Test
    public void copiesNullsAndDoublesThroughCreateTable() throws Exception {
        // Each nullable column is null in one row, so the copy checks that nulls of INT, DOUBLE
        // and BOOLEAN stay null instead of becoming 0 or false.
        conn.createStatement().execute("CREATE TABLE MEASURES (ID INT PRIMARY KEY, QTY INT, RATE DOUBLE, OK BOOLEAN)");
        conn.createStatement().execute("INSERT INTO MEASURES VALUES (1, NULL, 1.25, NULL), (2, 3, NULL, TRUE)");
        String select = "SELECT * FROM MEASURES ORDER BY ID";
        ColumnSetMetadata table = DBUtils.getTableMetadata(conn, null, "PUBLIC", "MEASURES");
        RowSet rowSet = DBUtils.getData("m", conn, select);
        // A null INT reads back as null, not 0, and the DOUBLE reads back as a Double.
        assertArrayEquals(new Object[] { 1, null, 1.25, null }, rowSet.getRow(0));
        try (Connection copy = open("b2dbutilsnulls")) {
            DBUtils.createTable(copy, table);
            PreparedStatement ps = copy.prepareStatement("INSERT INTO PUBLIC.MEASURES VALUES (?, ?, ?, ?)");
            for (Object[] row : rowSet.getRows()) {
                for (int i = 0; i < row.length; i++) {
                    // The Types code comes from the column's original type name through
                    // JDBCType.valueOf. Each name must therefore be a JDBCType constant, here
                    // INTEGER, DOUBLE and BOOLEAN, or valueOf throws IllegalArgumentException.
                    DBUtils.fillPreparedStatment(ps, i + 1,
                            JDBCType.valueOf(table.getColumn(i).getOriginalType()).getVendorTypeNumber(), row[i]);
                }
                ps.executeUpdate();
            }
            RowSet copied = DBUtils.getData("m", copy, select);
            for (int i = 0; i < rowSet.getRowsCount(); i++) {
                // Row-by-row equality covers both the nulls and the 1.25 double after the copy.
                assertArrayEquals(rowSet.getRow(i), copied.getRow(i));
            }
        }
    }

    /** Keeps every statement and result set that the connection or its metadata hands out. */
    private static <T> T tracking(T target, Class<T> type, List<Object> opened) {
        // Each interface call goes to the real object. DatabaseMetaData results are wrapped again
        // so result sets from their queries are recorded. Statements are returned unwrapped, so
        // result sets those statements produce are not in the list.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            Object result = method.invoke(target, args);
            if (result instanceof DatabaseMetaData) {
                return tracking((DatabaseMetaData) result, DatabaseMetaData.class, opened);
            }
            if (result instanceof Statement || result instanceof ResultSet) {
                opened.add(result);
            }
            return result;
        }));
    }

    @Test
    public void closesStatementsAndResultSets() throws Exception {
        List<Object> opened = new ArrayList<>();
        Connection tracked = tracking(conn, Connection.class, opened);
        DBUtils.getTableMetadata(tracked, null, "PUBLIC", "ITEMS");
        DBUtils.getTableList(tracked, null, null);
        DBUtils.getSize(tracked, "ITEMS");
        DBUtils.getData("items", tracked, SELECT);
        DBUtils.getPlData("items", tracked, SELECT);
        DBUtils.createTable(tracked, DBUtils.getColumnSetMetadata("ITEMS_C", tracked, "SELECT NAME FROM ITEMS"));
        // Eight is the number of statements and metadata result sets these six calls open through
        // the connection and its metadata. A change that opens more or fewer objects must update
        // it.
        assertEquals(8, opened.size());
        for (Object o : opened) {
            // The object's toString is the failure message, naming whichever one was left open.
            assertTrue(o instanceof Statement ? ((Statement) o).isClosed() : ((ResultSet) o).isClosed(), o.toString());
        }
    }

    @Test
    public void toStringReadsLargeObjects() throws Exception {
        // Row 1 holds the two-line CLOB, the 1500-byte BLOB and the price 1.50.
        ResultSet rs = conn.createStatement().executeQuery("SELECT NOTE, DATA, PRICE FROM ITEMS WHERE ID = 1");
        rs.next();
        assertEquals("line1\nline2", DBUtils.toString(Types.CLOB, rs.getClob(1)));
        // The String-typed overload returns the BLOB as Base64 text, checked by decoding it back
        // to the original bytes.
        assertArrayEquals(BLOB, Base64.decodeBase64(DBUtils.toString("BLOB", rs.getBlob(2))));
        // DECIMAL text keeps the trailing zero of scale 2.
        assertEquals("1.50", DBUtils.toString(Types.DECIMAL, rs.getBigDecimal(3)));
    }
}
