/*
 * Tests opening JDBC connections against H2 in-memory databases in three ways: from a settings
 * object, from separate parts, or from a url and driver. Also tests building urls from
 * connection-type templates loaded from the bundled types, a given file or a stream. Each failure
 * shown, whether an unknown type, a missing driver, a url no driver accepts or an unknown driver
 * class, surfaces as DataConnectionException.
 */
package org.gardavan.datax.util.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import org.gardavan.datax.exception.DataConnectionException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DBConnectionFactoryTest {
    /**
     * Defines one connection type "x" with default port 1 and a "default" url template. As the
     * expected url below shows, %s, %p, %d, %u and %pa take the host, port, database name, user
     * and password, and %pa is not read as %p followed by "a".
     */
    private static final String TYPES = "[{\"type\":\"x\",\"driver\":\"org.h2.Driver\",\"port\":1,"
            + "\"connectionUrls\":{\"default\":\"x://%s:%p/%d?u=%u&p=%pa\"}}]";

    @Test
    public void connectsBySettingsPartsAndUrl() throws Exception {
        DBConnectionFactory factory = new DBConnectionFactory();
        DBConnectionSettings settings = new DBConnectionSettings();
        settings.setDbType("h2");
        settings.setConnType("default");
        settings.setDbName("b1factory");
        settings.setUserName("sa");
        settings.setPassword("");
        // Creates table T1 holding 7 in database b1factory, which is read back below through two
        // other connections after this one closes.
        try (Connection conn = factory.createConnection(settings)) {
            conn.createStatement().execute("CREATE TABLE T1 (ID INT)");
            conn.createStatement().execute("INSERT INTO T1 VALUES (7)");
        }
        // An explicit url wins over the parts; the url and driver form reaches the same database.
        try (Connection byParts = factory.createConnection("h2", "none", "jdbc:h2:mem:b1factory", null, 0,
                "ignored", "sa", "", null, null);
                Connection byUrl = factory.createConnection("jdbc:h2:mem:b1factory", "org.h2.Driver", "sa",
                        "", null, null)) {
            // Both connections see the row, so both reached the same database.
            for (Connection conn : new Connection[] { byParts, byUrl }) {
                ResultSet rs = conn.createStatement().executeQuery("SELECT ID FROM T1");
                rs.next();
                assertEquals(7, rs.getInt(1));
            }
        }
    }

    @Test
    public void callersPropertiesReachTheDriver() throws Exception {
        Properties dbProps = new Properties();
        dbProps.setProperty("MODE", "MySQL");
        dbProps.setProperty("user", "ignored");
        try (Connection conn = new DBConnectionFactory().createConnection("jdbc:h2:mem:b1props", "org.h2.Driver",
                "sa", "", null, dbProps)) {
            ResultSet rs = conn.createStatement().executeQuery(
                    "SELECT SETTING_VALUE FROM INFORMATION_SCHEMA.SETTINGS WHERE SETTING_NAME = 'MODE'");
            rs.next();
            // MODE passed in the properties reaches H2.
            assertEquals("MySQL", rs.getString(1));
            // The properties held user "ignored", yet the session user is SA, so the explicit user
            // name wins.
            assertEquals("SA", conn.getMetaData().getUserName());
        }
    }

    @Test
    public void failuresAreDataConnectionExceptions() throws Exception {
        DBConnectionFactory factory = new DBConnectionFactory();
        // The database type "nosuchdb" is not known.
        assertThrows(DataConnectionException.class, () -> factory.createConnection("nosuchdb", "default",
                null, "db.example", 0, "d", "sa", "", null, null));
        // the bundled mysql driver is not on the class path
        assertThrows(DataConnectionException.class, () -> factory.createConnection("mysql", "default",
                null, "db.example", 0, "d", "sa", "", null, null));
        // No driver accepts the jdbc:nosuch scheme.
        assertThrows(DataConnectionException.class, () -> factory.createConnection("h2", "default",
                "jdbc:nosuch:x", null, 0, null, "sa", "", null, null));
        // The driver class cannot be loaded.
        assertThrows(DataConnectionException.class, () -> factory.createConnection("jdbc:h2:mem:b1x",
                "org.nosuch.Driver", "sa", "", null, null));
    }

    @Test
    public void makesUrlsFromBundledFileAndStreamTypes(@TempDir Path dir) throws Exception {
        DBConnectionFactory factory = new DBConnectionFactory();
        DBConnectionType mysql = factory.getConnectionType("mysql");
        // Port 0 falls back to the mysql type's default port, 3306.
        assertEquals("jdbc:mysql://db.example:3306/shop",
                factory.makeUrl(mysql, "default", "db.example", 0, "shop", "u", "p"));
        // A non-zero port is used as given.
        assertEquals("jdbc:mysql://db.example:3307/shop",
                factory.makeUrl(mysql, "default", "db.example", 3307, "shop", "u", "p"));
        assertEquals(5432, factory.getPort("postgresql"));

        Path file = dir.resolve("types.json");
        Files.writeString(file, TYPES);
        DBConnectionFactory fromFile = new DBConnectionFactory(file.toString());
        DBConnectionFactory fromStream = new DBConnectionFactory(
                new ByteArrayInputStream(TYPES.getBytes(StandardCharsets.UTF_8)));
        // Both factories build the same url, so loading the types from a file and from a stream
        // give the same result.
        for (DBConnectionFactory f : new DBConnectionFactory[] { fromFile, fromStream }) {
            assertEquals("x://h:1/d?u=bob&p=secret",
                    f.makeUrl(f.getConnectionType("x"), "default", "h", 0, "d", "bob", "secret"));
        }
    }
}
