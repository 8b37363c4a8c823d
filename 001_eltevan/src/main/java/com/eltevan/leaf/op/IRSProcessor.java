/*
 * Turns a query's ResultSet into the value that sqlQuery returns.
 */
package com.eltevan.leaf.op;

import com.eltevan.commons.IPublished;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface IRSProcessor extends IPublished {
	public Object process(ResultSet rs) throws SQLException;
}
