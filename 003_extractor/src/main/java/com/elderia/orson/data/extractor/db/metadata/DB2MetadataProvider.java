/*
 * Lists the tables the connected DB2 user may SELECT from by reading SYSIBMADM.PRIVILEGES, and
 * returns them as lowercase schema.table strings ordered by schema, then name.
 */
package com.elderia.orson.data.extractor.db.metadata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DB2MetadataProvider implements DBMetadataProvider {

	@Override
	public List<String> getTables(Connection con) throws SQLException {
		
		// The login name is upper-cased here and compared with UPPER(AUTHID), so the letter case
		// on either side does not affect the match.
		String user = con.getMetaData().getUserName().toUpperCase();
	
        StringBuilder query = new StringBuilder("SELECT OBJECTSCHEMA, OBJECTNAME \r\n");
        query.append("  FROM SYSIBMADM.PRIVILEGES \r\n");
        query.append("  WHERE OBJECTTYPE='TABLE' AND UPPER(AUTHID)=? AND PRIVILEGE = 'SELECT' AND OBJECTSCHEMA not like 'SYS%' \r\n");
		query.append(" ORDER BY OBJECTSCHEMA, OBJECTNAME \r\n");

		List<String> result = new ArrayList<String>();
		try (PreparedStatement statement = con.prepareStatement(query.toString())) {
			statement.setString(1, user);
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					// Spaces are stripped from the schema only, not from the table name; for
					// example, schema "APP  " and table "ORDERS" become "app.orders".
					result.add(resultSet.getString(1).toLowerCase().replace(" ", "") + "." + resultSet.getString(2).toLowerCase());
				}
			}
		}
		return result;
	}
}
