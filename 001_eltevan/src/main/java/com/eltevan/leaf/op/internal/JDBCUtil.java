/*
 * Runs one SQL statement or stored-procedure call on a connection the caller supplies, and turns
 * any failure into the program's own undeclared exceptions. callProcedure lets an optional
 * processor prepare the callable statement before it executes, and sqlQueryLong reads the first
 * column of the first row as a long. Both close the statements they open and leave the connection
 * open.
 */
package com.eltevan.leaf.op.internal;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.exception.DataAccessException;
import com.eltevan.leaf.exception.LeafException;
import com.eltevan.leaf.op.IPSProcessor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;

public class JDBCUtil implements IPublished

{
	private static final Log log = LogFactory.getLog(JDBCUtil.class);

	public static void callProcedure(Connection con, String sql, IPSProcessor processor)
	{
		log.info(new StringBuffer().append("\n准备执行存储过程：").append(sql).toString());
		CallableStatement st = null;
		try
		{
			try
			{
				st = con.prepareCall(sql);
				// The processor runs before execute, so anything it sets on the statement takes
				// effect for the call. A null processor runs the call as written.
				if (processor != null)
				{
					processor.process(st);
				}
				st.execute();
			}
			finally
			{
				if (st != null)
				{
					st.close();
				}
			}
		}
		catch (Exception ex)
		{
			// Any exception becomes a LeafException with the original as its cause, including one
			// thrown by close.
			throw new LeafException("存储过程执行失败！",ex);
		}
	}

	/**
	 * 执行SQL，返回长整型
	 * @param con    数据库连接
	 * @param aSql   指定的SQL语句
	 * @return 取得的长整型，无结果时为0
	 */
	public static long sqlQueryLong(Connection con, String aSql)
	{
		PreparedStatement psStmt = null;   //定义并初始化语句对象
		long result = 0;
		ResultSet rs = null;
		try
		{
			psStmt = con.prepareStatement(aSql); //准备执行SQL对象
			rs = psStmt.executeQuery();
			if (rs != null)
		  	 {	
				if(rs.next())
				{
					result = rs.getLong(1);
				}
			 }
			// With no row, result stays 0, so an empty result and a stored 0 look the same to
			// callers.
			return result;
		}
		catch (SQLException ex)
		{
			throw new DataAccessException(ex);
		}
		catch(HibernateException ex)
	  	{
	   		throw new DataAccessException(ex);
	  	}
		finally
		{
			// The result set is closed before its statement. A failure while closing replaces any
			// exception or value from the try block.
			try
			{
				if (rs != null)
				{
					rs.close();
				}
				if (psStmt != null)
				{
					psStmt.close();
				}
			}
			catch (SQLException ex)
			{
				throw new DataAccessException(ex);
			}
		}
	}
}
