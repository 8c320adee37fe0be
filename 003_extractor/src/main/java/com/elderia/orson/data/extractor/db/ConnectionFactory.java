/*
 * Opens a JDBC connection after registering the matching driver class through DriverLoader, and
 * turns auto-commit off, so writes stay uncommitted until the caller commits.
 */
package com.elderia.orson.data.extractor.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ConnectionFactory {

    private ConnectionFactory() {
    }

    public static Connection getConnection(String connectionString, String user, String password) throws SQLException {
        DriverLoader.loadDriver(connectionString);

        Connection result = DriverManager.getConnection(connectionString, user, password);
        result.setAutoCommit(false);

        return result;
    }
}
