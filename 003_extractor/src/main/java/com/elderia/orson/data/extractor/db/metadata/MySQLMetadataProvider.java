/*
 * Lists the tables of the connection's current MySQL database with SHOW TABLES.
 */
package com.elderia.orson.data.extractor.db.metadata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MySQLMetadataProvider implements DBMetadataProvider {

	@Override
	public List<String> getTables(Connection con) throws SQLException {

		StringBuilder query = new StringBuilder("SHOW TABLES;");
		List<String> result = new ArrayList<String>();
		try (PreparedStatement statement = con.prepareStatement(query.toString())) {
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					// Only the first column, the bare table name, is kept, so entries look like
					// "orders" rather than "db.orders".
					result.add(resultSet.getString(1).toLowerCase());
				}
			}
		}
		return result;
	}

}
