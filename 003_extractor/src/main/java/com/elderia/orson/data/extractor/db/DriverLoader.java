/*
 * Maps JDBC URL prefixes to driver class names and loads each matching class before a connection
 * is opened. Every prefix is tested as a substring anywhere in the connection string, so more than
 * one driver can load for a single URL. loadedDrivers only records which prefixes have already
 * been announced. The "loaded" message therefore prints once per prefix, while Class.forName still
 * runs on each call.
 */
package com.elderia.orson.data.extractor.db;

import java.util.HashMap;
import java.util.Map;

public class DriverLoader {

    public final static String ORACLE_JDBC = "jdbc:oracle";
    public final static String SQLSERVER_JDBC = "jdbc:sqlserver";
    public final static String DB2_JDBC = "jdbc:db2";
    public final static String POSTGRESQL_JDBC = "jdbc:postgresql";
    public final static String MYSQL_JDBC = "jdbc:mysql";
    public final static String SQLITE_JDBC = "jdbc:sqlite";
    public final static String SNOWFLAKE_JDBC = "jdbc:snowflake";

    private static Map<String, String> dbDrivers = new HashMap<>();
    private static Map<String, String> loadedDrivers = new HashMap<>();

    static {
        dbDrivers.put(ORACLE_JDBC, "oracle.jdbc.OracleDriver");
        dbDrivers.put(SQLSERVER_JDBC, "com.microsoft.sqlserver.jdbc.SQLServerDriver");
        dbDrivers.put(DB2_JDBC, "com.ibm.db2.jcc.DB2Driver");
        dbDrivers.put(POSTGRESQL_JDBC, "org.postgresql.Driver");
        dbDrivers.put(MYSQL_JDBC, "com.mysql.cj.jdbc.Driver");
        dbDrivers.put(SQLITE_JDBC, "org.sqlite.JDBC");
        dbDrivers.put(SNOWFLAKE_JDBC, "net.snowflake.client.jdbc.SnowflakeDriver");
    }

    /**
     * A driver class missing from the classpath ends the whole JVM with exit status 1 rather than
     * throwing to the caller. A string that matches no prefix loads nothing and passes silently.
     */
    public static void loadDriver(String connectionString) {
        for (Map.Entry entry : dbDrivers.entrySet()) {
            if (connectionString.indexOf(entry.getKey().toString()) > -1) {
                String className = entry.getValue().toString();

                try {
                    Class.forName(className);

                    if(loadedDrivers.putIfAbsent(entry.getKey().toString(), className) == null) {
                        System.out.println("JDBC Driver class " + className + " loaded.");
                    }

                } catch (ClassNotFoundException e) {
                    System.out.println("Unable to load JDBC Driver class " + className);

                    e.printStackTrace();
                    System.exit(1);
                }
            }
        }
    }

}
