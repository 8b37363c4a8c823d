package com.eltevan.stubs;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for Oracle's GLOG package, the database side of the roll-back log (DbRollUtil), on H2.
 * import.sql registers these methods as the functions GLOG.CTSQL, CUTAB, DUTAB, GETOPSENO and DBROL.
 * <ul>
 * <li>ctsql(table) puts a GlogTrigger on a business table.</li>
 * <li>cutab takes a new operation number and starts recording: from then on the triggers write the
 * image of each inserted, updated or deleted row into SBDS_SYSLOG (one row per change, opflag I, U
 * or D) and SBDS_SYSLOGDT (one row per column) under that number; dutab stops recording.</li>
 * <li>getopseno gives the session's current (or last) operation number.</li>
 * <li>dbrol(opseno, userid) restores the recorded rows, newest first, and marks the operation rolled
 * back in SBDS_USERLOG (eae024 '1', eae124 the user, eae125 the time); an operation with no
 * user log row that is not yet rolled back is refused.</li>
 * </ul>
 * As Oracle keeps them in package variables, the number and the recording flag live in the
 * session's variables @GLOG_OPSENO and @GLOG_REC. Values are kept as text (up to 4000
 * characters) and converted back by H2; binary and LOB columns are not supported. A row is found
 * again by its primary key (all columns when the table has none), which an update must not change.
 */
public class Glog {

	public static void ctsql(Connection conn, String table) throws SQLException {
		String name = table.toUpperCase();
		execute(conn, new StringBuffer("CREATE TRIGGER IF NOT EXISTS \"GLOG_").append(name)
				.append("\" AFTER INSERT, UPDATE, DELETE ON \"").append(name).append("\" FOR EACH ROW CALL \"")
				.append(GlogTrigger.class.getName()).append("\"").toString());
	}

	public static void cutab(Connection conn) throws SQLException {
		execute(conn, "SET @GLOG_OPSENO = NEXT VALUE FOR GLOG.OPSENO");
		execute(conn, "SET @GLOG_REC = 1");
	}

	public static void dutab(Connection conn) throws SQLException {
		execute(conn, "SET @GLOG_REC = 0");
	}

	public static long getopseno(Connection conn) throws SQLException {
		if (value(conn, "SELECT @GLOG_OPSENO", new Object[0]) == null)
			execute(conn, "SET @GLOG_OPSENO = NEXT VALUE FOR GLOG.OPSENO");
		return ((Number) value(conn, "SELECT @GLOG_OPSENO", new Object[0])).longValue();
	}

	public static void dbrol(Connection conn, long opseno, String userid) throws SQLException {
		Long op = new Long(opseno);
		if (update(conn, "UPDATE SBDS_USERLOG SET EAE024 = '1', EAE124 = ?, EAE125 = CURRENT_TIMESTAMP WHERE OPSENO = ? AND EAE024 = '0'",
				new Object[] { userid, op }) == 0)
			throw new SQLException(new StringBuffer("业务流水号").append(opseno).append("没有可回退的业务").toString());
		List changes = query(conn, "SELECT ORDNUM, TABNAME, OPFLAG FROM SBDS_SYSLOG WHERE OPSENO = ? ORDER BY ORDNUM DESC",
				new Object[] { op });
		for (Iterator it = changes.iterator(); it.hasNext();) {
			Object[] change = (Object[]) it.next();
			String table = new StringBuffer("\"").append(change[1]).append("\"").toString();
			Map image = new LinkedHashMap();
			List cols = query(conn, "SELECT COLNAME, OLDVALUE FROM SBDS_SYSLOGDT WHERE OPSENO = ? AND ORDNUM = ?",
					new Object[] { op, change[0] });
			for (Iterator c = cols.iterator(); c.hasNext();) {
				Object[] col = (Object[]) c.next();
				image.put(col[0], col[1]);
			}
			List values = new ArrayList();
			StringBuffer sql = new StringBuffer();
			if ("D".equals(change[2])) {
				StringBuffer marks = new StringBuffer();
				sql.append("INSERT INTO ").append(table).append(" (");
				for (Iterator c = image.entrySet().iterator(); c.hasNext();) {
					Map.Entry col = (Map.Entry) c.next();
					sql.append(values.isEmpty() ? "\"" : ", \"").append(col.getKey()).append("\"");
					marks.append(values.isEmpty() ? "?" : ", ?");
					values.add(col.getValue());
				}
				sql.append(") VALUES (").append(marks).append(")");
			} else {
				if ("U".equals(change[2])) {
					sql.append("UPDATE ").append(table).append(" SET ");
					for (Iterator c = image.entrySet().iterator(); c.hasNext();) {
						Map.Entry col = (Map.Entry) c.next();
						sql.append(values.isEmpty() ? "\"" : ", \"").append(col.getKey()).append("\" = ?");
						values.add(col.getValue());
					}
				} else {
					sql.append("DELETE FROM ").append(table);
				}
				List keys = new ArrayList();
				for (Iterator k = query(conn, "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.INDEXES WHERE TABLE_SCHEMA = SCHEMA() AND TABLE_NAME = ? AND PRIMARY_KEY = TRUE",
						new Object[] { change[1] }).iterator(); k.hasNext();)
					keys.add(((Object[]) k.next())[0]);
				if (keys.isEmpty())
					keys.addAll(image.keySet());
				for (int i = 0; i < keys.size(); i++) {
					sql.append(i == 0 ? " WHERE \"" : " AND \"").append(keys.get(i)).append("\" = ?");
					values.add(image.get(keys.get(i)));
				}
			}
			update(conn, sql.toString(), values.toArray());
		}
	}

	static void execute(Connection conn, String sql) throws SQLException {
		update(conn, sql, new Object[0]);
	}

	static int update(Connection conn, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = prepare(conn, sql, params);
		try {
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/** The first column of the first row */
	static Object value(Connection conn, String sql, Object[] params) throws SQLException {
		return ((Object[]) query(conn, sql, params).get(0))[0];
	}

	/** The rows as Object[] */
	static List query(Connection conn, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = prepare(conn, sql, params);
		try {
			ResultSet rs = ps.executeQuery();
			List rows = new ArrayList();
			while (rs.next()) {
				Object[] row = new Object[rs.getMetaData().getColumnCount()];
				for (int i = 0; i < row.length; i++)
					row[i] = rs.getObject(i + 1);
				rows.add(row);
			}
			return rows;
		} finally {
			ps.close();
		}
	}

	private static PreparedStatement prepare(Connection conn, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			ps.setObject(i + 1, params[i]);
		return ps;
	}
}
