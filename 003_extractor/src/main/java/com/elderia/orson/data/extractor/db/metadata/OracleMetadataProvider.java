/*
 * Lists the Oracle tables and views visible to the session by querying all_tables and all_views.
 * Objects whose owner is in a fixed exclusion list are dropped, and each remaining object is
 * returned as a lowercase owner.name string. The two queries are joined with UNION into one
 * statement run on the given connection.
 */
package com.elderia.orson.data.extractor.db.metadata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OracleMetadataProvider implements DBMetadataProvider {

	@Override
	public List<String> getTables(Connection con) throws SQLException {

		con.getMetaData().getUserName().toUpperCase();

		// Both halves compare upper(owner) with uppercase literals, so an owner's letter case does
		// not affect exclusion. UNION, not UNION ALL, removes duplicate owner/name pairs, and with
		// no ORDER BY the row order is whatever the database returns.
		StringBuilder query = new StringBuilder();
		/**
		 * All tables that are not excluded
		 */
		query.append("SELECT\n" + "    owner,\n" + "    table_name\n" + "FROM\n" + "    all_tables\n" + "WHERE\n"
				+ "    upper(owner) NOT IN ( 'ANONYMOUS', 'APEX_040200', 'APEX_050000', 'APEX_PUBLIC_USER', 'APPQOSSYS',\n"
				+ "                          'AUDSYS', 'BI', 'CTXSYS', 'DBSNMP', 'DBSFWUSER',\n"
				+ "                          'DIP', 'DVF', 'DVSYS', 'EXFSYS', 'FLOWS_FILES',\n"
				+ "                          'GSMADMIN_INTERNAL', 'GSMCATUSER', 'GSMUSER', 'HR', 'IX',\n"
				+ "                          'LBACSYS', 'MDDATA', 'MDSYS', 'OE', 'OLAPSYS',\n"
				+ "                          'ORACLE_OCM', 'ORDDATA', 'ORDPLUGINS', 'ORDSYS', 'OUTLN',\n"
				+ "                          'PM', 'SCOTT', 'SH', 'SI_INFORMTN_SCHEMA', 'SPATIAL_CSW_ADMIN_USR',\n"
				+ "                          'SPATIAL_WFS_ADMIN_USR', 'SYS', 'SYSBACKUP', 'SYSDG', 'SYSKM',\n"
				+ "                          'SYSTEM', 'WMSYS', 'XDB', 'SYSMAN', 'RMAN',\n"
				+ "                          'RMAN_BACKUP', 'OWBSYS', 'OWBSYS_AUDIT', 'APEX_030200', 'MGMT_VIEW',\n"
				+ "                          'OJVMSYS' )\n");

		/**
		 * Union with all views as well not excluded
		 */
		query.append("UNION\n" + "SELECT\n" + "    owner,\n" + "    view_name\n" + "FROM\n" + "    all_views\n"
				+ "WHERE\n"
				+ "    upper(owner) NOT IN ( 'ANONYMOUS', 'APEX_040200', 'APEX_050000', 'APEX_PUBLIC_USER', 'APPQOSSYS',\n"
				+ "                          'AUDSYS', 'BI', 'CTXSYS', 'DBSNMP', 'DBSFWUSER',\n"
				+ "                          'DIP', 'DVF', 'DVSYS', 'EXFSYS', 'FLOWS_FILES',\n"
				+ "                          'GSMADMIN_INTERNAL', 'GSMCATUSER', 'GSMUSER', 'HR', 'IX',\n"
				+ "                          'LBACSYS', 'MDDATA', 'MDSYS', 'OE', 'OLAPSYS',\n"
				+ "                          'ORACLE_OCM', 'ORDDATA', 'ORDPLUGINS', 'ORDSYS', 'OUTLN',\n"
				+ "                          'PM', 'SCOTT', 'SH', 'SI_INFORMTN_SCHEMA', 'SPATIAL_CSW_ADMIN_USR',\n"
				+ "                          'SPATIAL_WFS_ADMIN_USR', 'SYS', 'SYSBACKUP', 'SYSDG', 'SYSKM',\n"
				+ "                          'SYSTEM', 'WMSYS', 'XDB', 'SYSMAN', 'RMAN',\n"
				+ "                          'RMAN_BACKUP', 'OWBSYS', 'OWBSYS_AUDIT', 'APEX_030200', 'MGMT_VIEW',\n"
				+ "                          'OJVMSYS' )");
		// Tables and views land in one list with nothing marking which is which.
		List<String> result = new ArrayList<String>();
		try (PreparedStatement statement = con.prepareStatement(query.toString())) {
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					// Column 1 is the owner and column 2 is the object name, because view_name in
					// the second half fills the table_name column; for example, owner APP with
					// view V_SALES gives "app.v_sales".
					result.add(resultSet.getString(1).toLowerCase() + "." + resultSet.getString(2).toLowerCase());
				}
			}
		}
		// An empty list means that every visible object belongs to an excluded owner or that none
		// is visible.
		return result;
	}
}
