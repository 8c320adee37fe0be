/*
 * Lists the tables on which the connected user holds a SELECT grant, read from
 * information_schema.table_privileges, as lowercase schema.table strings.
 */
package com.elderia.orson.data.extractor.db.metadata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PostgreSQLMetadataProvider implements DBMetadataProvider {

	@Override
	public List<String> getTables(Connection con) throws SQLException {

		String user = con.getMetaData().getUserName().toUpperCase();

		StringBuilder query = new StringBuilder("SELECT table_schema, table_name \r\n");
		query.append("  FROM information_schema.table_privileges \r\n");
		// The SQL lowercases both grantee and the bound name, so upper-casing the user name above
		// does not change the match. Only rows whose grantee equals that name are returned, and
		// there is no ORDER BY.
		query.append("  WHERE lower(grantee) = lower(?) and privilege_type = 'SELECT'");
		
		List<String> result = new ArrayList<String>();
		try (PreparedStatement statement = con.prepareStatement(query.toString())) {
			statement.setString(1, user);
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					result.add(resultSet.getString(1).toLowerCase() + "." + resultSet.getString(2).toLowerCase());
				}
			}
		}
		return result;
	}
}
