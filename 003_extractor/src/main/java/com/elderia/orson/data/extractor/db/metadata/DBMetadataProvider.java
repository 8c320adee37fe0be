/*
 * Defines the per-database contract for listing readable tables, plus a shared default that lists
 * a table's columns from JDBC result-set metadata.
 */
package com.elderia.orson.data.extractor.db.metadata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface DBMetadataProvider {

	public default List<String> getTableAttributes(Connection con, String table) throws SQLException {
		
		// WHERE 1 = 0 makes the query return no rows, so it yields only column metadata; the table
		// string goes into the SQL exactly as passed.
		String query = "SELECT * FROM " + table + " WHERE 1 = 0";
		
		List<String> result = new ArrayList<String>();
		
		try (PreparedStatement statement = con.prepareStatement(query)){
			try (ResultSet rs = statement.executeQuery()){
				   ResultSetMetaData rsmd = rs.getMetaData();
				   int columnCount = rsmd.getColumnCount();
				   for (int i = 1; i <= columnCount; i++) {
					   // For example, table "sales.orders" with columns NAME and ID gives
					   // "sales.orders.id" and "sales.orders.name" once lowercased and sorted.
					   result.add((table + "." + rsmd.getColumnName(i)).toLowerCase());
				   }
			}
		}
		Collections.sort(result);
		return result;
	}

	public List<String> getTables(Connection con) throws SQLException;
}
