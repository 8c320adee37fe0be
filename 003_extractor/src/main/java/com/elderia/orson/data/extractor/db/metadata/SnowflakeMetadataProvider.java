/*
 * Lists the Snowflake tables in the connection's current database and schema through JDBC
 * DatabaseMetaData, as lowercase db.schema.table strings, skipping information_schema.
 */
package com.elderia.orson.data.extractor.db.metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SnowflakeMetadataProvider implements DBMetadataProvider {

	private static final String INFORMATION_SCHEMA = "information_schema";

	@Override
	public List<String> getTables(Connection con) throws SQLException {

		List<String> result = new ArrayList<String>();
		DatabaseMetaData dmd = con.getMetaData();
		// A null name pattern and a null type array ask for every name and every table type, and a
		// null current schema means the schema does not narrow the search.
		try (ResultSet resultSet = dmd.getTables(con.getCatalog(), con.getSchema(), null, null)) {
			while (resultSet.next()) {
				String db = resultSet.getString("TABLE_CAT").toLowerCase();
				String schemaName = resultSet.getString("TABLE_SCHEM").toLowerCase();
				String tableName = resultSet.getString("TABLE_NAME").toLowerCase();
				if (!INFORMATION_SCHEMA.equals(schemaName)) {
					result.add(db + "." + schemaName + "." + tableName);
				}
			}
		}

		return result;
	}

}
