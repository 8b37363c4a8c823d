/*
 * Callback on a CallableStatement, used by callProcedure before and after execute.
 */
package com.eltevan.leaf.op;

import com.eltevan.commons.IPublished;

import java.sql.CallableStatement;
import java.sql.SQLException;

public interface ICSProcessor extends IPublished {
    
	public Object process(CallableStatement cs) throws SQLException;
}
