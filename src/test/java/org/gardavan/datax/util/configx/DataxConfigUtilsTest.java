/*
 * Tests reading database connection settings and field mappings from configuration parameter
 * groups and tables. Connection settings come from named parameters plus a props table of
 * key/value rows, and they are used to connect to an in-memory H2 database. Missing mandatory
 * settings and unknown data type names are refused with IllegalArgumentException.
 */
package org.gardavan.datax.util.configx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Properties;

import org.gardavan.base.types.DataTypeName;
import org.gardavan.configx.parameter.GroupParameter;
import org.gardavan.configx.parameter.Parameter;
import org.gardavan.configx.parameter.RowParameter;
import org.gardavan.configx.parameter.TableParameter;
import org.gardavan.datax.mapper.FieldMappingMetadata;
import org.gardavan.datax.util.jdbc.DBConnectionFactory;
import org.gardavan.datax.util.jdbc.DBConnectionSettings;
import org.junit.jupiter.api.Test;

public class DataxConfigUtilsTest {
    /**
     * Shorthand for a named parameter.
     */
    private static Parameter p(String name, Object value) {
        return new Parameter(name, value);
    }

    @Test
    public void readsConnectionSettingsAndConnects() throws Exception {
        GroupParameter group = new GroupParameter("db", p("dbType", "h2"), p("connType", "default"),
                p("address", "db.example"), p("port", " 9093 "), p("dbName", "b3config"), p("userName", "sa"),
                p("password", ""), p("encrypt", "true"),
                new TableParameter("props", new RowParameter(p("key", "MODE"), p("value", "MySQL")),
                        new RowParameter(p("key", "empty")), new RowParameter(p("value", "nokey"))));
        DBConnectionSettings settings = DataxConfigUtils.readConnectionSettings(group);
        // " 9093 " is trimmed before it is parsed into 9093.
        assertEquals(9093, settings.getPort());
        // No url parameter is given, so url stays null and the connection below is built from the
        // parts.
        assertNull(settings.getUrl());
        Properties props = settings.getProps();
        // The row with key "empty" and no value is stored as "", and the row with a value but no
        // key is skipped, which leaves 2 properties.
        assertEquals(2, props.size());
        assertEquals("MySQL", props.getProperty("MODE"));
        assertEquals("", props.getProperty("empty"));
        try (Connection conn = new DBConnectionFactory().createConnection(settings)) {
            ResultSet rs = conn.createStatement().executeQuery("SELECT DATABASE()");
            rs.next();
            // The database name b3config is reported back upper-cased.
            assertEquals("B3CONFIG", rs.getString(1));
        }
    }

    @Test
    public void refusesMissingMandatorySettings() {
        GroupParameter group = new GroupParameter("db", p("dbType", "h2"), p("connType", "default"),
                p("address", "db.example"));
        // Only the type, connection type and address are given, so reading the rest fails.
        assertThrows(IllegalArgumentException.class, () -> DataxConfigUtils.readConnectionSettings(group));
    }

    @Test
    public void readsFieldMappings() {
        TableParameter table = new TableParameter("mappings",
                new RowParameter(p("fieldName", "age"), p("dataType", "Integer"), p("expression", "a.age"),
                        p("dataFormat", "#"), p("defaultValue", "0"), p("other", "x")),
                new RowParameter(p("fieldName", "name")));
        List<FieldMappingMetadata> mappings = DataxConfigUtils.readFieldMappings(table);
        assertEquals(2, mappings.size());
        FieldMappingMetadata age = mappings.get(0);
        // The extra column "other" does not stop the row from being read.
        assertEquals(List.of("age", "a.age", "#", "0"),
                List.of(age.getName(), age.getExpression(), age.getDataFormat(), age.getDefaultValue()));
        assertEquals(DataTypeName.Integer, age.getDataType());
        assertEquals("name", mappings.get(1).getName());
        // A row with only fieldName gets a null data type.
        assertNull(mappings.get(1).getDataType());

        TableParameter bad = new TableParameter("mappings", new RowParameter(p("dataType", "int")));
        // "int" is not a data type name that is accepted, unlike "Integer", so reading the table
        // throws.
        assertThrows(IllegalArgumentException.class, () -> DataxConfigUtils.readFieldMappings(bad));
    }
}
