/*
 * Binds parameters on a prepared statement before JDBCUtil executes it.
 */
package com.eltevan.leaf.op;

import com.eltevan.commons.IPublished;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface IPSProcessor extends IPublished {
	public void process(PreparedStatement ps) throws SQLException;
}
