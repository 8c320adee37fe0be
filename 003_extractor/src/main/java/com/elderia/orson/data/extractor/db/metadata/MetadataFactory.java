/*
 * Picks a metadata provider by looking for a known JDBC driver prefix in a connection string.
 */
package com.elderia.orson.data.extractor.db.metadata;

public class MetadataFactory {

	private MetadataFactory() {}
	
    /**
     * The checks run in the order shown and the first hit wins, and indexOf matches the prefix
     * anywhere in the string, not only at its start; a null string throws NullPointerException.
     */
    public static DBMetadataProvider getMetadataProvider(String connectionString) {
        if (connectionString.indexOf("jdbc:oracle") > -1) {
        	return new OracleMetadataProvider();
        }
        if (connectionString.indexOf("jdbc:sqlserver") > -1) {
        	return new SQLServerMetadaProvider();
        }
        if (connectionString.indexOf("jdbc:db2") > -1) {
        	return new DB2MetadataProvider();
        }
        if (connectionString.indexOf("jdbc:postgresql") > -1) {
        	return new PostgreSQLMetadataProvider();
        }        
        if (connectionString.indexOf("jdbc:mysql") > -1) {
        	return new MySQLMetadataProvider();
        }        
        if (connectionString.indexOf("jdbc:sqlite") > -1) {
        	return new SQLiteMetadataProvider();
        }
    	if (connectionString.indexOf("jdbc:snowflake") > -1) {
    		return new SnowflakeMetadataProvider();
    	}        

        // Any other connection string is reported as an unchecked RuntimeException that carries
        // the full string.
        throw new RuntimeException("Unable to find driver for " + connectionString);
    }
}
