/*
 * Loads a table of database connection types from a JSON array into a map keyed by type name, then
 * uses it to open JDBC connections. The JSON comes from a resource path (a classpath file by
 * default) or from a stream the caller supplies, and initDBConnectionTypes fills the map from the
 * constructor. The main createConnection looks up the type, builds the URL from that type's
 * template when none is given, and loads the driver class. It then merges the caller's properties
 * with user, password and an optional role before asking DriverManager for the connection. A
 * second createConnection skips the map and takes a URL and driver directly.
 */
package org.gardavan.datax.util.jdbc;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.gardavan.base.io.DefaultResourceLoader;
import org.gardavan.base.io.Resource;
import org.gardavan.datax.exception.DataConnectionException;

/**
 *
 * DBConnection工厂类.
 */
public class DBConnectionFactory {
    public static final String IP = "IP";
    public static final String PORT = "PORT";
    public static final String DB = "DB";
    /**
     * Keyed by each entry's getType(); when two JSON entries share a type name, the later one
     * replaces the earlier.
     */
    private Map<String, DBConnectionType> dbConnectionTypeMap = new HashMap<String, DBConnectionType>();

    public DBConnectionFactory() throws IOException {
        this("classpath:org/gardavan/datax/util/jdbc/dbconnectiontypes.json");
    }

    public DBConnectionFactory(String connTypeFile) throws IOException {
        Validate.notEmpty(connTypeFile, "connTypeFile is empty!");
        DefaultResourceLoader resourceLoader = new DefaultResourceLoader();
        Resource resource = resourceLoader.getResource(connTypeFile);
        // try-with-resources closes the stream even when parsing throws.
        try (InputStream configStream = resource.getInputStream()) {
            this.initDBConnectionTypes(configStream);
        }
    }
    
    /**
     * Expects a JSON array of DBConnectionType objects. The stream is not closed here; the
     * constructor that opens a resource closes it.
     */
    protected void initDBConnectionTypes(InputStream configStream) throws IOException {
        Gson gson = new Gson();
        List<DBConnectionType> dbConnectionTypes = gson.fromJson(new InputStreamReader(configStream),
                new TypeToken<List<DBConnectionType>>() {
                }.getType());
        for (DBConnectionType dbConnectionType : dbConnectionTypes) {
            this.dbConnectionTypeMap.put(dbConnectionType.getType(), dbConnectionType);
        }
    }
    
    public DBConnectionFactory(InputStream configStream) throws IOException {
        Validate.notNull(configStream, "configStream is null!");
        this.initDBConnectionTypes(configStream);
    }

    /**
     * Passes the settings on field by field, so a non-null url in the settings bypasses the URL
     * template.
     */
    public Connection createConnection(DBConnectionSettings connectionSettings) throws DataConnectionException {
        return createConnection(connectionSettings.getDbType(), connectionSettings.getConnType(),
                connectionSettings.getUrl(), connectionSettings.getAddress(), connectionSettings.getPort(),
                connectionSettings.getDbName(), connectionSettings.getUserName(), connectionSettings.getPassword(),
                connectionSettings.getRole(), connectionSettings.getProps());
    }

    public Connection createConnection(String dbType, String connType, String url, String address, int port,
            String dbName, String userName, String passWord, String role, Properties dbProps)
            throws DataConnectionException {
        // An unknown dbType fails here, before any driver class is loaded or URL is built.
        DBConnectionType dbConn = dbConnectionTypeMap.get(dbType);
        if (dbConn == null) {
            throw new DataConnectionException(
                    String.format("There is no DBConnectionType named '%s'!", dbType));
        }

        // A caller-supplied url is used unchanged, and connType, address, port and dbName are then
        // ignored.
        if (url == null) {
            url = this.makeUrl(dbConn, connType, address, port, dbName, userName, passWord);
        }

        try {
            // Loading the class lets a JDBC driver register itself with DriverManager; a missing
            // class is wrapped as DataConnectionException.
            Class.forName(dbConn.getDriver());
        } catch (ClassNotFoundException e) {
            throw new DataConnectionException(e);
        }
        // This is a JVM-wide system property, so each call overwrites the value set by any earlier
        // call in the process.
        System.setProperty("jdbc.drivers", dbConn.getDriver());
        try {
            // The caller's dbProps entries reach the driver; entries put here override them, and a
            // null dbProps adds none.
            Properties props = new Properties();
            if (dbProps != null) {
                props.putAll(dbProps);
            }
            // Properties is a Hashtable, so a null userName or passWord throws
            // NullPointerException here, and the SQLException catch does not wrap it.
            props.put("user", userName);
            props.put("password", passWord);
            if (role != null) {
                // Only a non-null role adds the internal_logon property; otherwise any
                // internal_logon entry from dbProps stays as given.
                props.put("internal_logon", role);
            }
            return DriverManager.getConnection(url, props);
        } catch (SQLException e) {
            throw new DataConnectionException(e);
        }
    }

    /**
     * Works without the type map: the caller gives the driver class name, and every exception,
     * including ClassNotFoundException and NullPointerException from null credentials, is wrapped
     * as DataConnectionException.
     */
    public Connection createConnection(String url, String driver, String userName,
            String passWord, String role, Properties dbProps)
            throws DataConnectionException {
        try {
            Class.forName(driver);
            System.setProperty("jdbc.drivers", driver);
            Properties props = new Properties();
            if (dbProps != null) {
                props.putAll(dbProps);
            }
            props.put("user", userName);
            props.put("password", passWord);
            if (role != null) {
                props.put("internal_logon", role);
            }
            return DriverManager.getConnection(url, props);
        } catch (Exception e) {
            throw new DataConnectionException(e);
        }
    }

    /**
     * Returns null for a type name not in the map.
     */
    public DBConnectionType getConnectionType(String dbType) {
        return this.dbConnectionTypeMap.get(dbType);
    }

    public int getPort(String type) {
        DBConnectionType connectionType = this.dbConnectionTypeMap.get(type);
        // An unknown type makes connectionType null, so this throws NullPointerException.
        return connectionType.getPort();
    }

    public String makeUrl(DBConnectionType connectionType, String connType,
            String address, int port, String dbName, String userName, String password) {
        // A connType that has no template gives a null url, and replaceEach then returns null.
        String url = connectionType.getConnectionUrls().get(connType);
        // Port 0 means "use this type's default port".
        if (port == 0) {
            port = connectionType.getPort();
        }
        // "%pa" must come before "%p" so the longer placeholder wins at the same position
        String[] searchList = new String[] { "%s", "%pa", "%p", "%d", "%u" };
        String[] replaceList = new String[] { address, password, String.valueOf(port), dbName,
                userName };
        return StringUtils.replaceEach(url, searchList, replaceList);
    }

}
