package com.eltevan.stubs;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.h2.api.Trigger;

/**
 * Stands in for the change-capture trigger that Oracle's GLOG.ctsql puts on a business table (see
 * Glog). While the session records (between GLOG.CUTAB and GLOG.DUTAB) it writes each changed row
 * into SBDS_SYSLOG (the next ordnum of the operation, the table, opflag I, U or D) and
 * SBDS_SYSLOGDT (each column's value as text, datatype N number, D date or C other): the row before
 * an update or delete, the new row of an insert.
 */
public class GlogTrigger implements Trigger {

	private String table;

	private Object[] columns;

	public void init(Connection conn, String schemaName, String triggerName, String tableName, boolean before,
			int type) throws SQLException {
		table = tableName;
		List rows = Glog.query(conn, "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION",
				new Object[] { schemaName, tableName });
		columns = new Object[rows.size()];
		for (int i = 0; i < columns.length; i++)
			columns[i] = ((Object[]) rows.get(i))[0];
	}

	public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
		Object[] state = (Object[]) Glog.query(conn, "SELECT @GLOG_REC, @GLOG_OPSENO", new Object[0]).get(0);
		if (!new Integer(1).equals(state[0]))
			return;
		Object ordnum = Glog.value(conn, "SELECT COALESCE(MAX(ORDNUM), 0) + 1 FROM SBDS_SYSLOG WHERE OPSENO = ?",
				new Object[] { state[1] });
		Glog.update(conn, "INSERT INTO SBDS_SYSLOG (OPSENO, ORDNUM, TABNAME, OPFLAG) VALUES (?, ?, ?, ?)", new Object[] {
				state[1], ordnum, table, oldRow == null ? "I" : newRow == null ? "D" : "U" });
		Object[] row = oldRow == null ? newRow : oldRow;
		for (int i = 0; i < columns.length; i++) {
			Object value = row[i];
			String datatype = value instanceof Number ? "N" : value instanceof java.util.Date ? "D" : "C";
			Glog.update(conn, "INSERT INTO SBDS_SYSLOGDT (OPSENO, ORDNUM, COLNAME, OLDVALUE, DATATYPE) VALUES (?, ?, ?, ?, ?)",
					new Object[] { state[1], ordnum, columns[i], value == null ? null : value.toString(), datatype });
		}
	}

	public void close() {
	}

	public void remove() {
	}
}
