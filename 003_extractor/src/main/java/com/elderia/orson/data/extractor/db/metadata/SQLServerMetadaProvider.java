/*
 * Lists the SQL Server user tables on which the current login has SELECT, and returns them as
 * lowercase schema.table strings.
 */
package com.elderia.orson.data.extractor.db.metadata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SQLServerMetadaProvider implements DBMetadataProvider {

	@Override
	public List<String> getTables(Connection con) throws SQLException {

		StringBuilder query = new StringBuilder("SELECT s.name schema_name, o.name table_name \r\n");
		query.append("FROM sys.objects AS o \r\n");
		query.append("INNER JOIN sys.schemas AS s \r\n");
		query.append(" ON o.[schema_id] = s.[schema_id] \r\n");
		// fn_my_permissions is evaluated for each object on its quoted schema.name, such as
		// [dbo].[orders], and yields the caller's effective permissions on it.
		query.append(" CROSS APPLY sys.fn_my_permissions(QUOTENAME(s.name)  \r\n");
		query.append(" + N'.' + QUOTENAME(o.name), N'OBJECT') AS p \r\n");
		// Type U keeps user tables, and an empty subentity_name keeps object-level permission rows
		// rather than per-column ones.
		query.append(" WHERE o.[type] = N'U' AND p.subentity_name = N'' AND permission_name = 'SELECT'");

		List<String> result = new ArrayList<String>();
		try (PreparedStatement statement = con.prepareStatement(query.toString())) {
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					result.add(resultSet.getString(1).toLowerCase() + "." + resultSet.getString(2).toLowerCase());
				}
			}
		}
		return result;
	}
}
