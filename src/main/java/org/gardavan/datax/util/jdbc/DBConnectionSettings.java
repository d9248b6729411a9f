/*
 * Carries one connection's settings as mutable fields behind setters and getters. Nothing is
 * validated or defaulted in this class, so null strings and a zero port pass through unchanged to
 * whatever reads them.
 */
package org.gardavan.datax.util.jdbc;

import java.util.Properties;

/**
 * Settings for DBConnectionFactory.createConnection: a url, when set, is used as is; otherwise the
 * url is built from the dbType's template for connType, and a port of 0 means the type's default.
 */
public class DBConnectionSettings {
    /**
     * dbType selects the database type entry and connType selects one URL template within it. Both
     * matter only when url is unset.
     */
    private String dbType;

    private String connType;

    private String url;

    private String address;

    /**
     * Being a primitive, an untouched port reads 0, so a literal port 0 can't be told apart from
     * "use the default".
     */
    private int port;

    private String dbName;

    private String userName;

    /**
     * Held as plain text and handed back unchanged by getPassword.
     */
    private String password;

    private String role;

    private boolean encrypt;

    /**
     * Null until set. getProps returns the stored Properties object itself, so a caller that
     * changes it changes these settings too.
     */
    private Properties props;

    public String getDbType() {
        return dbType;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public String getConnType() {
        return connType;
    }

    public void setConnType(String connType) {
        this.connType = connType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public Properties getProps() {
        return props;
    }

    public void setProps(Properties props) {
        this.props = props;
    }
}
