// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.engine;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.gardavan.moql.ColumnDefinition;
import org.gardavan.moql.DataSetMap;
import org.gardavan.moql.Filter;
import org.gardavan.moql.MoqlException;
import org.gardavan.moql.Operand;
import org.gardavan.moql.RecordSet;
import org.gardavan.moql.Selector;
import org.gardavan.moql.SelectorDefinition;
import org.gardavan.moql.metadata.ColumnMetadata;
import org.gardavan.moql.metadata.JoinMetadata;
import org.gardavan.moql.metadata.QueryableMetadata;
import org.gardavan.moql.metadata.SelectorMetadata;
import org.gardavan.moql.metadata.TableMetadata;
import org.gardavan.moql.operand.factory.OperandFactoryImpl;
import org.gardavan.moql.parser.MoqlParser;

/** Entry points: selectors run SQL over data sets in H2, operands and filters evaluate expressions. */
public abstract class MoqlEngine {
    private static final OperandFactoryImpl OPERAND_FACTORY = new OperandFactoryImpl();

    public static Selector createSelector(String sql) throws MoqlException {
        return new H2Selector(sql, MoqlParser.parseMoql(sql));
    }

    public static Operand createOperand(String expression) throws MoqlException {
        return OPERAND_FACTORY.createOperand(expression);
    }

    public static Filter createFilter(String expression) throws MoqlException {
        Operand operand = createOperand(expression);
        return entityMap -> Boolean.TRUE.equals(operand.operate(entityMap));
    }

    /**
     * Loads every data set into a table of a fresh in-memory H2 database (names are case-sensitive
     * as written), runs the query as written and keeps the result.
     */
    private static class H2Selector implements Selector {
        private final String sql;
        private final SelectorDefinition definition;
        private RecordSet recordSet;

        H2Selector(String sql, SelectorDefinition definition) {
            this.sql = sql;
            this.definition = definition;
        }

        @Override
        public SelectorDefinition getSelectorDefinition() {
            return definition;
        }

        @Override
        public RecordSet getRecordSet() {
            return recordSet;
        }

        @Override
        public void select(DataSetMap dataSetMap) throws MoqlException {
            Map<String, String> aliases = new HashMap<>();
            if (definition instanceof SelectorMetadata) {
                for (QueryableMetadata queryable : ((SelectorMetadata) definition).getTables().getTables()) {
                    collectAliases(queryable, aliases);
                }
            }
            try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:;DATABASE_TO_UPPER=FALSE")) {
                for (Map.Entry<String, List<? extends Map<String, ?>>> entry : dataSetMap.getDataSets().entrySet()) {
                    load(connection, aliases.getOrDefault(entry.getKey(), entry.getKey()), entry.getValue());
                }
                try (Statement statement = connection.createStatement();
                        ResultSet rs = statement.executeQuery(sql)) {
                    ResultSetMetaData md = rs.getMetaData();
                    List<ColumnDefinition> columns = new ArrayList<>();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        columns.add(new ColumnMetadata(md.getColumnLabel(i), md.getColumnLabel(i), null,
                                md.getColumnTypeName(i)));
                    }
                    List<Object[]> records = new ArrayList<>();
                    while (rs.next()) {
                        Object[] record = new Object[columns.size()];
                        for (int i = 0; i < record.length; i++) {
                            record[i] = rs.getObject(i + 1);
                        }
                        records.add(record);
                    }
                    recordSet = new RecordSet(columns, records);
                }
            } catch (SQLException e) {
                throw new MoqlException(e.getMessage(), e);
            }
        }

        private static void collectAliases(QueryableMetadata queryable, Map<String, String> aliases) {
            if (queryable instanceof TableMetadata) {
                TableMetadata table = (TableMetadata) queryable;
                if (table.getNestedSelector() == null) {
                    aliases.put(table.getName(), table.getValue());
                }
            } else if (queryable instanceof JoinMetadata) {
                collectAliases(((JoinMetadata) queryable).getLQueryable(), aliases);
                collectAliases(((JoinMetadata) queryable).getRQueryable(), aliases);
            }
        }

        /** Columns are the rows' keys; a column's type comes from the class of its first non-null value. */
        private static void load(Connection connection, String table, List<? extends Map<String, ?>> rows)
                throws SQLException {
            Map<String, Class<?>> columns = new LinkedHashMap<>();
            for (Map<String, ?> row : rows) {
                for (Map.Entry<String, ?> cell : row.entrySet()) {
                    if (columns.get(cell.getKey()) == null) {
                        columns.put(cell.getKey(), cell.getValue() == null ? null : cell.getValue().getClass());
                    }
                }
            }
            StringBuilder create = new StringBuilder("CREATE TABLE ").append(quote(table)).append(" (");
            StringBuilder insert = new StringBuilder("INSERT INTO ").append(quote(table)).append(" VALUES (");
            String separator = "";
            for (Map.Entry<String, Class<?>> column : columns.entrySet()) {
                create.append(separator).append(quote(column.getKey())).append(" ").append(sqlType(column.getValue()));
                insert.append(separator).append("?");
                separator = ", ";
            }
            try (Statement statement = connection.createStatement()) {
                statement.execute(create.append(")").toString());
            }
            try (PreparedStatement statement = connection.prepareStatement(insert.append(")").toString())) {
                for (Map<String, ?> row : rows) {
                    int i = 1;
                    for (Map.Entry<String, Class<?>> column : columns.entrySet()) {
                        Object value = row.get(column.getKey());
                        if (value instanceof java.util.Date && !(value instanceof java.sql.Date)
                                && !(value instanceof java.sql.Time) && !(value instanceof Timestamp)) {
                            value = new Timestamp(((java.util.Date) value).getTime());
                        } else if (value != null && "VARCHAR".equals(sqlType(column.getValue()))) {
                            value = value.toString();
                        }
                        statement.setObject(i++, value);
                    }
                    statement.addBatch();
                }
                statement.executeBatch();
            }
        }

        private static String quote(String name) {
            return "\"" + name.replace("\"", "\"\"") + "\"";
        }

        private static String sqlType(Class<?> type) {
            if (type == Integer.class || type == Short.class || type == Byte.class) {
                return "INTEGER";
            } else if (type == Long.class) {
                return "BIGINT";
            } else if (type == Double.class || type == Float.class) {
                return "DOUBLE PRECISION";
            } else if (type == BigDecimal.class || type == BigInteger.class) {
                return "NUMERIC";
            } else if (type == Boolean.class) {
                return "BOOLEAN";
            } else if (type == java.sql.Date.class) {
                return "DATE";
            } else if (type == java.sql.Time.class) {
                return "TIME";
            } else if (type != null && java.util.Date.class.isAssignableFrom(type)) {
                return "TIMESTAMP";
            } else if (type == byte[].class) {
                return "VARBINARY";
            }
            return "VARCHAR";
        }
    }
}
