/*
 * Lists SQLite tables by reading sqlite_master and returns them as lowercase bare names with no
 * schema prefix.
 */
package com.elderia.orson.data.extractor.db.metadata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SQLiteMetadataProvider implements DBMetadataProvider {

	@Override
	public List<String> getTables(Connection con) throws SQLException {
        
		List<String> tables = new ArrayList<String>();
		// The type = 'table' filter leaves out views and indexes, and the internal sqlite_sequence
		// table is excluded by name.
		try (PreparedStatement st = con.prepareStatement("SELECT name FROM sqlite_master WHERE type = 'table' and name <> 'sqlite_sequence'")) {
			try (ResultSet rs = st.executeQuery()){
				while (rs.next()){
					tables.add(rs.getString(1).toLowerCase());
				}
			}
		}

		return tables;
	}
}
