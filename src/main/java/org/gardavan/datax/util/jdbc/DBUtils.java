/*
 * Moves table structure and rows between JDBC and the row-set model. Catalog queries through
 * DatabaseMetaData become a ColumnSetMetadata with columns and a primary-key sequence, and query
 * results become RowSet or PlRowSet rows. The query path prepares the statement, optionally caps
 * its rows and executes it. It then builds column metadata from the result and hands off to
 * loadData, which calls readRow and the per-type getData for each row. The reverse path turns a
 * ColumnSetMetadata into CREATE TABLE text, while other helpers render Clob and Blob values as
 * text, classify large column types and bind parameters by SQL type. Type mapping in both
 * directions goes through DBTypesTranslator, and no state is kept between calls.
 */
package org.gardavan.datax.util.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.gardavan.base.types.DataType;
import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.datax.sd.ColumnMetadata;
import org.gardavan.datax.sd.ColumnSequence;
import org.gardavan.datax.sd.ColumnSetMetadata;
import org.gardavan.datax.sd.GeneralColumnMetadata;
import org.gardavan.datax.sd.GeneralColumnSetMetadata;
import org.gardavan.datax.sd.GeneralPlRowSet;
import org.gardavan.datax.sd.GeneralRowSet;
import org.gardavan.datax.sd.PlRowSet;
import org.gardavan.datax.sd.RowSet;
import org.gardavan.datax.sd.TableEntry;
import org.gardavan.util.io.InputStreamUtils;

/**
 * Holds only static helpers; its only fields are the two SQL templates.
 */
public abstract class DBUtils {
    /**
     * The table name is substituted verbatim with no quoting, so hr.emp yields select count(*)
     * from hr.emp.
     */
    public static final String TABLE_SIZE_SQL = "select count(*) from %s";

    /**
     * The first placeholder takes the table name, the second the joined column definitions and
     * optional primary key clause.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS %s (\n%s)";

    /**
     * Takes the metadata from the connection and delegates.
     */
    public static ColumnSetMetadata getTableMetadata(Connection connection,
            String catalog, String schema, String tableName)
            throws SQLException {
        DatabaseMetaData metadata = connection.getMetaData();
        return getTableMetadata(metadata, catalog, schema, tableName);
    }

    public static ColumnSetMetadata getTableMetadata(
            DatabaseMetaData databaseMetaData, String catalog, String schema,
            String tableName) throws SQLException {
        // The display name prefers the catalog over the schema. Catalog db, schema x and table emp
        // give db.emp; a null catalog with schema hr gives hr.emp; both null leave emp. The
        // catalog lookups below still receive the unqualified tableName.
        String tableFullName = tableName;
        if (catalog == null) {
            if (schema != null) {
                tableFullName = String.format("%s.%s", schema, tableName);
            }
        } else {
            tableFullName = String.format("%s.%s", catalog, tableName);
        }
        ColumnSetMetadata columnSetMetadata = new GeneralColumnSetMetadata(
                tableFullName);

        // Columns are added first, then the key sequence, each from its own metadata query on the
        // same catalog, schema and table.
        buildColumns(databaseMetaData, catalog, schema, tableName,
                columnSetMetadata);
        buildKeySequence(databaseMetaData, catalog, schema, tableName,
                columnSetMetadata);
        return columnSetMetadata;
    }

    public static List<TableEntry> getTableList(Connection connection,
            String database, String[] types) throws SQLException {
        DatabaseMetaData metadata = connection.getMetaData();
        return getTableList(metadata, database, types);
    }

    public static List<TableEntry> getTableList(
            DatabaseMetaData databaseMetaData, String database, String[] types)
            throws SQLException {
        // Null catalog and schema leave the table search unnarrowed by those criteria.
        return getTableList(databaseMetaData, database, null, null, types);
    }

    public static List<TableEntry> getTableList(
            DatabaseMetaData databaseMetaData, String database, String catalog,
            String schema, String[] types) throws SQLException {
        return getTableList(databaseMetaData, database, catalog, schema, null,
                types);
    }

    public static List<TableEntry> getTableList(
            DatabaseMetaData databaseMetaData, String database, String catalog,
            String schema, String tableNamePattern, String[] types)
            throws SQLException {
        // A LinkedList keeps the rows in the order getTables returns them.
        List<TableEntry> tableEntries = new LinkedList<TableEntry>();
        try (ResultSet rs = databaseMetaData.getTables(catalog, schema,
                tableNamePattern, types)) {
            while (rs.next()) {
                // The database filter is applied here on TABLE_CAT, not in the query. With a
                // non-null database, every row whose catalog differs, including a null catalog, is
                // skipped; a null database keeps every row.
                String db = rs.getString("TABLE_CAT");
                if (database != null && !database.equals(db)) {
                    continue;
                }
                TableEntry tableEntry = new TableEntry();
                tableEntry.setName(rs.getString("TABLE_NAME"));
                tableEntry.setType(rs.getString("TABLE_TYPE"));
                tableEntry.setDatabase(db);
                tableEntry.setOwner(rs.getString("TABLE_SCHEM"));
                tableEntries.add(tableEntry);
            }
        }
        return tableEntries;
    }

    protected static void buildColumns(DatabaseMetaData databaseMetaData,
            String catalog, String schema, String tableName,
            ColumnSetMetadata columnSetMetadata) throws SQLException {
        // catalog, schemaPattern,tableNamePattern, columnNamePattern
        try (ResultSet resultSet = databaseMetaData.getColumns(catalog, schema,
                tableName, null)) {
            while (resultSet.next()) {
                // Positional columns of DatabaseMetaData.getColumns: 4 is COLUMN_NAME, 5
                // DATA_TYPE, 7 COLUMN_SIZE, 9 DECIMAL_DIGITS, 11 NULLABLE and 13 COLUMN_DEF.
                String name = resultSet.getString(4);
                ColumnMetadata columnMetadata = new GeneralColumnMetadata(name);
                int dataType = resultSet.getInt(5);
                // COLUMN_SIZE serves as precision; for character types it is the length.
                int precision = resultSet.getInt(7);
                int scale = resultSet.getInt(9);
                String defaulValue = resultSet.getString(13);
                // The model type is derived from the JDBC type code plus size and scale, and the
                // JDBC type name is kept alongside it.
                columnMetadata.setType(DBTypesTranslator
                        .mapping2DataType(dataType, precision, scale));
                // JDBCType.valueOf throws IllegalArgumentException for a code that is not a
                // java.sql.Types value.
                columnMetadata.setOriginalType(JDBCType.valueOf(dataType).getName());
                columnMetadata.setPrecision(precision).setScale(scaleOf(dataType, scale));
                // Only columnNoNulls marks a column NOT NULL; columnNullable and
                // columnNullableUnknown both count as nullable.
                columnMetadata.setNullable(resultSet.getInt(11) != DatabaseMetaData.columnNoNulls);
                columnMetadata.setDefaultValue(defaulValue);
                columnSetMetadata.addColumn(columnMetadata);
            }
        }
    }

    protected static void buildKeySequence(DatabaseMetaData databaseMetaData,
            String catalog, String schema, String table,
            ColumnSetMetadata columnSetMetadata) throws SQLException {
        String sequenceName = null;
        // getPrimaryKeys orders rows by column name, not key order, so each column is placed by
        // its 1-based KEY_SEQ (column 5) into an array with room for 20 positions.
        String[] keys = new String[20];
        int len = 0;
        try (ResultSet resultSet = databaseMetaData.getPrimaryKeys(catalog, schema,
                table)) {
            while (resultSet.next()) {
                String name = resultSet.getString(4);
                int seq = resultSet.getInt(5);
                // PK_NAME (column 6) is taken from the first row; an unnamed key leaves it null.
                if (sequenceName == null) {
                    sequenceName = resultSet.getString(6);
                }
                // Rows (b, seq 2) then (a, seq 1) fill keys as [a, b] with len 2.
                keys[seq - 1] = name;
                len++;
            }
        }

        // A named key yields a named ColumnSequence, and an unnamed key with columns yields an
        // unnamed one. A table without a primary key gets no key sequence at all.
        if (sequenceName != null) {
            columnSetMetadata.setKeySequence(new ColumnSequence(sequenceName,
                    toArrayList(keys, len)));
        } else if (len > 0) {
            columnSetMetadata.setKeySequence(new ColumnSequence(toArrayList(
                    keys, len)));
        }
    }

    /**
     * Copies the first len slots, which hold the key columns only when the KEY_SEQ values run
     * 1..len without gaps.
     */
    protected static ArrayList toArrayList(String[] keys, int len) {
        ArrayList arrayList = new ArrayList(len);
        for (int i = 0; i < len; i++) {
            arrayList.add(keys[i]);
        }

        return arrayList;
    }

    public static long getSize(Connection connection, String tableName)
            throws SQLException {
        String sql = String.format(TABLE_SIZE_SQL, tableName);
        ResultSet resultSet = null;
        // Closing the statement closes its result set too.
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            resultSet = ps.executeQuery();
            // count(*) returns one row, so next is called once and its result is not checked.
            resultSet.next();
            return resultSet.getLong(1);
        }
    }

    public static RowSet getData(String rowSetName, Connection connection,
            String sql) throws SQLException {
        // A limit of -1 reads every row.
        return getData(rowSetName, connection, sql, -1);
    }

    public static PlRowSet getPlData(String rowSetName, Connection connection,
            String sql) throws SQLException {
        return getPlData(rowSetName, connection, sql, -1);
    }

    public static ColumnSetMetadata getColumnSetMetadata(String rowSetName,
            Connection connection, String sql) throws SQLException {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // Column metadata is taken from the prepared statement without executing the query.
            ResultSetMetaData metadata = ps.getMetaData();
            return createColumnSetMetadata(rowSetName, metadata);
        }
    }

    public static RowSet getData(String rowSetName, Connection connection,
            String sql, int limit) throws SQLException {
        ResultSet resultSet = null;
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // setMaxRows caps rows at the driver, and the same limit also stops loadData. Zero or
            // a negative limit leaves both unlimited.
            if (limit > 0) {
                ps.setMaxRows(limit);
            }
            resultSet = ps.executeQuery();
            return createRowSet(rowSetName, resultSet, limit);
        }
    }

    public static PlRowSet getPlData(String rowSetName, Connection connection,
            String sql, int limit) throws SQLException {
        ResultSet resultSet = null;
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            if (limit > 0) {
                ps.setMaxRows(limit);
            }
            resultSet = ps.executeQuery();
            // Here only setMaxRows caps the rows, since createPlRowSet is called without a limit.
            return createPlRowSet(rowSetName, resultSet);
        }
    }

    public static RowSet createRowSet(String rowSetName, String sql,
            ResultSet resultSet) throws SQLException {
        return createRowSet(rowSetName, resultSet, -1);
    }

    public static PlRowSet createPlRowSet(String rowSetName,
            ResultSet resultSet) throws SQLException {
        return createPlRowSet(rowSetName, resultSet, -1);
    }

    public static RowSet createRowSet(String rowSetName, ResultSet resultSet,
            int limit) throws SQLException {
        // Column metadata must exist before the rows, because readRow picks each column's getter
        // from its mapped type.
        ColumnSetMetadata columnSetMetadata = createColumnSetMetadata(
                rowSetName, resultSet.getMetaData());

        RowSet rowset = new GeneralRowSet(rowSetName, columnSetMetadata);
        loadData(rowset, resultSet, limit);
        return rowset;
    }

    public static PlRowSet createPlRowSet(String rowSetName,
            ResultSet resultSet, int limit) throws SQLException {
        ColumnSetMetadata columnSetMetadata = createColumnSetMetadata(
                rowSetName, resultSet.getMetaData());

        PlRowSet rowset = new GeneralPlRowSet(rowSetName, columnSetMetadata);
        loadData(rowset, resultSet, limit);
        return rowset;
    }

    public static ColumnSetMetadata createColumnSetMetadata(String rowSetName,
            ResultSetMetaData metadata) throws SQLException {
        ColumnSetMetadata columnSetMetadata = new GeneralColumnSetMetadata(
                rowSetName);
        // JDBC columns are 1-based and are added in result order, so metadata index i-1 matches
        // result column i.
        for (int i = 1; i <= metadata.getColumnCount(); i++) {
            // The label, which reflects a SQL alias, names the column rather than the underlying
            // column name.
            ColumnMetadata columnMetadata = new GeneralColumnMetadata(
                    metadata.getColumnLabel(i));
            int type = metadata.getColumnType(i);
            columnMetadata.setType(DBTypesTranslator.mapping2DataType(type,
                    metadata.getPrecision(i), metadata.getScale(i)));
            columnMetadata
                    .setOriginalType(JDBCType.valueOf(type).getName());
            columnMetadata.setPrecision(metadata.getPrecision(i))
                    .setScale(scaleOf(type, metadata.getScale(i)));
            // As with catalog columns, unknown nullability counts as nullable.
            columnMetadata.setNullable(metadata.isNullable(i) != ResultSetMetaData.columnNoNulls);
            columnSetMetadata.addColumn(columnMetadata);
        }
        return columnSetMetadata;
    }

    /**
     * DOUBLE, REAL and FLOAT report a binary precision, not decimal digits; their scale is left
     * unknown (-1), so createTable declares them as DOUBLE or FLOAT again, not as DECIMAL.
     */
    protected static int scaleOf(int dbType, int scale) {
        return dbType == Types.DOUBLE || dbType == Types.REAL || dbType == Types.FLOAT ? -1 : scale;
    }

    public static void loadData(RowSet rowset, ResultSet resultSet)
            throws SQLException {
        loadData(rowset, resultSet, -1);
    }

    public static void loadData(PlRowSet rowset, ResultSet resultSet)
            throws SQLException {
        loadData(rowset, resultSet, -1);
    }

    public static void loadData(RowSet rowset, ResultSet resultSet, int limit)
            throws SQLException {
        ColumnSetMetadata metadata = rowset.getColumnSetMetadata();
        int size = 0;
        // The counter is checked after a row is added, so the loop stops before calling next
        // again. With limit 3, three rows are added and a fourth is never fetched.
        while (resultSet.next()) {
            Serializable[] row = readRow(metadata, resultSet);
            rowset.getRows().add(row);

            if (limit > 0) {
                if (++size == limit) {
                    break;
                }
            }
        }
    }

    /**
     * Same loop as the RowSet overload, filling a PlRowSet's row list.
     */
    public static void loadData(PlRowSet rowset, ResultSet resultSet, int limit)
            throws SQLException {
        ColumnSetMetadata metadata = rowset.getColumnSetMetadata();
        int size = 0;
        while (resultSet.next()) {
            Serializable[] row = readRow(metadata, resultSet);
            rowset.getRows().add(row);

            if (limit > 0) {
                if (++size == limit) {
                    break;
                }
            }
        }
    }

    public static Serializable[] readRow(ColumnSetMetadata metadata,
            ResultSet resultSet) throws SQLException {
        // Metadata index i maps to result column i + 1.
        Serializable[] row = new Serializable[metadata.getColumnsCount()];
        for (int i = 0; i < metadata.getColumnsCount(); i++) {
            row[i] = getData(metadata.getColumn(i).getType(), resultSet, i + 1);
        }
        return row;
    }

    /**
     * Primitive getters return 0 or false for SQL NULL, so wasNull decides whether the value is
     * null.
     */
    public static Serializable getData(DataType dataType, ResultSet resultSet,
            int index) throws SQLException {
        if (dataType.equals(DataTypeUtils.INTEGER_TYPE)) {
            int value = resultSet.getInt(index);
            return resultSet.wasNull() ? null : value;
        }

        if (dataType.equals(DataTypeUtils.LONG_TYPE)) {
            long value = resultSet.getLong(index);
            return resultSet.wasNull() ? null : value;
        }

        if (dataType.equals(DataTypeUtils.DOUBLE_TYPE)) {
            double value = resultSet.getDouble(index);
            return resultSet.wasNull() ? null : value;
        }

        if (dataType.equals(DataTypeUtils.BOOLEAN_TYPE)) {
            boolean value = resultSet.getBoolean(index);
            return resultSet.wasNull() ? null : value;
        }

        // Object getters such as getString already return null for SQL NULL, so no wasNull check
        // is needed.
        if (dataType.equals(DataTypeUtils.STRING_TYPE)) {
            return resultSet.getString(index);
        }

        if (dataType.equals(DataTypeUtils.TIMESTAMP_TYPE)) {
            return resultSet.getTimestamp(index);
        }

        if (dataType.equals(DataTypeUtils.BINARY_TYPE)) {
            return resultSet.getBytes(index);
        }
        // Any other type falls back to getObject; the cast throws ClassCastException if the driver
        // returns an object that is not Serializable.
        return (Serializable) resultSet.getObject(index);
    }

    public static void createTable(Connection connection,
            ColumnSetMetadata columnSetMetadata) throws SQLException {
        String sql = buildCreateTableSql(columnSetMetadata);
        // Because of IF NOT EXISTS, an existing table of the same name is left as it is.
        try (Statement stmt = connection.createStatement()) {
            stmt.executeUpdate(sql);
        }
    }

    protected static String buildCreateTableSql(
            ColumnSetMetadata columnSetMetadata) {
        // Take table t with columns id (not nullable) and name, and key id. The result is CREATE
        // TABLE IF NOT EXISTS t (\nid TYPE NOT NULL,\nname TYPE,PRIMARY KEY (id)\n), where each
        // TYPE text comes from DBTypesTranslator.
        StringBuffer sbuf = new StringBuffer();

        sbuf.append(buildColumns(columnSetMetadata.getColumns()));
        // The primary key clause follows the column list after a comma and is only added when there
        // is a key sequence with columns.
        if (columnSetMetadata.getKeySequence() != null
                && columnSetMetadata.getKeySequence().size() > 0) {
            sbuf.append(',');
            sbuf.append(buildPrimaryKey(columnSetMetadata.getKeySequence()
                    .getColumnNames()));
        }

        // The name comes from getName; for metadata built by getTableMetadata it is the qualified
        // name such as hr.emp.
        return String.format(CREATE_TABLE_SQL, columnSetMetadata.getName(),
                sbuf.toString());
    }

    protected static String buildColumns(List<ColumnMetadata> columnMetadatas) {
        StringBuffer sbuf = new StringBuffer();
        int i = 0;
        for (ColumnMetadata columnMetadata : columnMetadatas) {
            // Definitions are separated by a comma and newline, with none before the first.
            if (i++ > 0) {
                sbuf.append(",\n");
            }
            sbuf.append(buildColumn(columnMetadata));
        }
        return sbuf.toString();
    }

    protected static String buildColumn(ColumnMetadata columnMetadata) {
        StringBuffer sbuf = new StringBuffer();
        // Column names are written unquoted.
        sbuf.append(columnMetadata.getName());
        sbuf.append(" ");
        int precision = columnMetadata.getPrecision();
        int scale = columnMetadata.getScale();

        // Precision and scale feed the type mapping; DOUBLE, REAL and FLOAT columns read through
        // this class carry scale -1 from scaleOf.
        sbuf.append(DBTypesTranslator.mapping2DBType(columnMetadata.getType(),
                precision, scale));

        if (!columnMetadata.isNullable()) {
            sbuf.append(" NOT NULL");
        }

        Serializable dv = columnMetadata.getDefaultValue();
        if (dv != null) {
            sbuf.append(" DEFAULT ");
            // STRING_TYPE is compared by reference. String defaults are wrapped in single quotes
            // with embedded quotes doubled, so O'Brien becomes 'O''Brien'.
            if (columnMetadata.getType() == DataTypeUtils.STRING_TYPE) {
                sbuf.append('\'')
                        .append(String.valueOf(dv).replace("'", "''"))
                        .append('\'');
            } else {
                // Other defaults are appended unquoted via their toString.
                sbuf.append(dv);
            }
        }

        return sbuf.toString();
    }

    protected static String buildPrimaryKey(List<String> keySequence) {
        StringBuffer sbuf = new StringBuffer();
        int i = 0;
        for (String key : keySequence) {
            if (i++ > 0) {
                sbuf.append(',');
            }
            sbuf.append(key);
        }
        // Key columns are joined with bare commas in sequence order, so [a, b] gives PRIMARY KEY
        // (a,b) followed by a newline.
        return String.format("PRIMARY KEY (%s)\n", sbuf.toString());
    }

    public static String toString(String sqlType, Object data)
            throws SQLException {
        // The name is resolved as a JDBCType constant such as VARCHAR; an unknown name throws
        // IllegalArgumentException.
        return toString(JDBCType.valueOf(sqlType).getVendorTypeNumber(), data);
    }

    public static String toString(int sqlType, Object data) throws SQLException {
        // Clob and Blob values are read out in full and anything else uses toString, so data must
        // not be null.
        if (data instanceof Clob) {
            return formatClob((Clob) data);
        }

        if (data instanceof Blob) {
            return formatBlob((Blob) data);
        }

        return data.toString();
    }

    protected static String formatClob(Clob clob) throws SQLException {
        // Reads the character stream in 512-char chunks until read returns -1.
        Reader reader = clob.getCharacterStream();
        try {
            StringBuilder sb = new StringBuilder(512);
            char[] buf = new char[512];
            int l;
            while (true) {
                try {
                    l = reader.read(buf);
                } catch (IOException e) {
                    // An IOException is rethrown as a SQLException carrying only its message.
                    throw new SQLException(e.getMessage());
                }

                if (l < 0) {
                    break;
                }

                sb.append(buf, 0, l);
            }
            return sb.toString();
        } finally {
            // Failures on close are ignored, so they do not replace the result or an earlier
            // exception.
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }

    protected static String formatBlob(Blob blob) throws SQLException {
        InputStream bis = blob.getBinaryStream();
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int l;
            while (true) {
                try {
                    l = bis.read(buf);
                } catch (IOException e) {
                    throw new SQLException(e.getMessage());
                }

                if (l < 0) {
                    break;
                }
                // The whole Blob is gathered first and Base64-encoded once.
                bos.write(buf, 0, l);
            }
            // The bytes become Base64 text, so binary content can be returned as a String.
            return Base64.encodeBase64String(bos.toByteArray());
        } finally {
            try {
                bis.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * True for exactly the seven LOB, XML and long character or binary codes that
     * fillPreparedStatment binds through streams.
     */
    public static boolean isBigType(int dbType) {
        switch (dbType) {
            case Types.SQLXML:
            case Types.BLOB:
            case Types.CLOB:
            case Types.LONGNVARCHAR:
            case Types.LONGVARBINARY:
            case Types.LONGVARCHAR:
            case Types.NCLOB:
                return true;
            default:
                return false;
        }
    }

    public static boolean isBigType(JDBCType jdbcType) {
        // Delegates using the enum's java.sql.Types code.
        return isBigType(jdbcType.getVendorTypeNumber());
    }

    public static void fillPreparedStatment(PreparedStatement preparedStatement,
            int parameterIndex, int columnType, Object value)
            throws SQLException {
        // A null value is bound with setObject whatever the column type.
        if (value == null) {
            preparedStatement.setObject(parameterIndex, value);
            return;
        }

        switch (columnType) {

            case Types.LONGNVARCHAR:
            case Types.LONGVARCHAR:
            case Types.CLOB:
            case Types.NCLOB:
            case Types.SQLXML:
                // Large character and XML types are bound as a Reader, and large binary types as
                // an InputStream.
                preparedStatement.setCharacterStream(parameterIndex,
                        toReader(value));
                break;
            case Types.LONGVARBINARY:
            case Types.BLOB:
                preparedStatement.setBinaryStream(parameterIndex,
                        toInputStream(value));
                break;
            // For a date or time column, a java.util.Date value, including the java.sql
            // subclasses, is rewrapped from its millisecond time into the matching java.sql type.
            // Any other value falls through the later cases, whose instanceof checks also fail,
            // and reaches setObject; a String for a DATE column, for example, is bound with
            // setObject.
            case Types.DATE:
                if (value instanceof Date) {
                    preparedStatement.setDate(parameterIndex, new java.sql.Date(
                            ((Date) value).getTime()));
                    break;
                }
            case Types.TIME:
                if (value instanceof Date) {
                    preparedStatement.setTime(parameterIndex, new Time(
                            ((Date) value).getTime()));
                    break;
                }

            case Types.TIMESTAMP:
                if (value instanceof Date) {
                    preparedStatement.setTimestamp(parameterIndex, new Timestamp(
                            ((Date) value).getTime()));
                    break;
                }

            default:
                preparedStatement.setObject(parameterIndex, value);
                break;
        }
    }

    public static Reader toReader(Object value) throws SQLException {
        if (value instanceof SQLXML) {
            return ((SQLXML) value).getCharacterStream();
        }

        // Values other than SQLXML are turned into a byte stream and decoded by InputStreamReader
        // with the platform default charset.
        return new InputStreamReader(toInputStream(value));
    }

    public static InputStream toInputStream(Object value) throws SQLException {
        if (value instanceof SQLXML) {
            return ((SQLXML) value).getBinaryStream();
        }

        // Values other than SQLXML are converted by InputStreamUtils.
        return InputStreamUtils.toInputStream(value);
    }
}
