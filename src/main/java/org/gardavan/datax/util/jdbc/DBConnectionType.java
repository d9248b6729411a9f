package org.gardavan.datax.util.jdbc;

import java.util.Map;

/**
 * One database type as read by Gson from dbconnectiontypes.json: its JDBC driver class, default
 * port and the URL templates keyed by connection type (see DBConnectionFactory.makeUrl).
 */
public class DBConnectionType {
    private String type;

    private String driver;

    /**
     * Used when DBConnectionSettings has port 0.
     */
    private int port;

    /**
     * null when the JSON entry has no connectionUrls, since Gson leaves missing fields unset.
     */
    private Map<String, String> connectionUrls;

    public String getType() {
        return type;
    }

    public String getDriver() {
        return driver;
    }

    public int getPort() {
        return port;
    }

    public Map<String, String> getConnectionUrls() {
        return connectionUrls;
    }
}
