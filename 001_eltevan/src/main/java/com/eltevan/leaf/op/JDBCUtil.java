package com.eltevan.leaf.op;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.exception.DataAccessException;
import com.eltevan.leaf.exception.LeafException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;

/**
 * 本类是JDBC的一些辅助工具，封装了一些常用的SQL语句操作，隐藏了繁琐的样板化代码。在使用这些代码前，
 * 必须先引入JDBC执行环境（如JDBC的数据连接运行环境）。<br>
 * <br>
 * 一个典型的用法的模板代码如下：
 * <pre>
        Connection c = null;
        DataSource ds = null;
        
		Object rt = JDBCUtil.sqlQuery(c, querySql, new IPSProcessor() {
			public void process(PreparedStatement ps) throws SQLException {
				ps.setBigDecimal(1, new BigDecimal(15355357440440L));
			}
		}, new IRSProcessor() {
			public Object process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					return rs.getBigDecimal("USERID");
				}
				
				return null;
			}
		}); 
 * </pre>
 * JDBCUtil.java
 * 
 */
public class JDBCUtil implements IPublished{
	private static final Log log = LogFactory.getLog(com.eltevan.leaf.op.JDBCUtil.class);

	/**
	 * 根据给定的原始的SQL语句返回一个相应的COUNT语句。
	 * 
	 * @param sql
	 */
    public static String getCountSql(String sql) {
		// Wraps the query twice. For example, "select id from u" becomes "select count(*) from
		// (select * from(select id from u) t ) a". sql must be a complete SELECT usable as a
		// subquery.
		StringBuffer buf = new StringBuffer();
		buf.append("select count(*) from (")
		   .append("select * from(")
		   .append(sql)
		   .append(") t ")
		   .append(") a");
		
		return buf.toString();
    }
    

    /**
     * 例子中调用Sql为：select max(userId) from User
     * @param conn
     * @param sql
     * @param rsp
     */
    public static Object sqlQuery(Connection conn, String sql, IRSProcessor rsp) {
    	// conn is never closed here, because the caller owns it. SQLException and
    	// HibernateException both surface as DataAccessException.
    	PreparedStatement ps = null;
    	ResultSet rs = null;
    	try {
    		ps = conn.prepareStatement(sql);
    		rs = ps.executeQuery();
    		return rsp.process(rs);
    	} catch (SQLException e) {
    		throw new DataAccessException(e);
    	} catch (HibernateException e) {
    		throw new DataAccessException(e);
    	} finally {
    		// rs is closed before ps. A failure while closing surfaces as a DataAccessException
    		// and takes the place of any exception from the try block.
    		try {
    			if (rs != null) {
		    		rs.close();
		    	} 
		    	
		    	if (ps != null) {
		    		ps.close();
		    	}
    		} catch (SQLException ex) {
    			throw new DataAccessException(ex);
    		}
    	}
	
    }
    
    /**
     * 例子中调用Sql为：select max(userId) from User
     * @param conn
     * @param sql
     * @param psp
     * @param rsp
     */
    public static Object sqlQuery(Connection conn, String sql, IPSProcessor psp, IRSProcessor rsp) {
    	PreparedStatement ps = null;
    	ResultSet rs = null;
    	try {
    		ps = conn.prepareStatement(sql);
	    	// psp may be null for SQL without placeholders. rsp is always called and must not be
	    	// null.
	    	if (psp != null) {
	    		psp.process(ps);
	    	}
	    	
	    	rs = ps.executeQuery();
	    	return rsp.process(rs);
    	} catch (SQLException e) {
    		throw new DataAccessException(e);
    	} catch (HibernateException e) {
    		throw new DataAccessException(e);
    	} finally {
    		try {
    			if (rs != null) {
		    		rs.close();
		    	} 
		    	
		    	if (ps != null) {
		    		ps.close();
		    	}
    		} catch (SQLException ex) {
    			throw new DataAccessException(ex);
    		}
    	}
    }
    
    /**
     *  例子中调用Sql为：select max(userId) from User
     * @param conn
     * @param sql
     */
    public static long sqlQueryLong(Connection conn, String sql) {
    	PreparedStatement ps = null;
    	ResultSet rs = null;
    	try {
    		ps = conn.prepareStatement(sql);
	    	rs = ps.executeQuery();
	    	
	    	// If there is no row, 0 is returned. A SQL NULL in column 1 also reads as 0 through
	    	// getLong, so 0 does not tell the two cases apart.
	    	if (rs != null && rs.next()) {
	    		return rs.getLong(1);
	    	}
	    	
	    	return 0;
    	} catch (SQLException e) {
    		throw new DataAccessException(e);
    	} catch (HibernateException e) {
    		throw new DataAccessException(e);
    	} finally {
    		try {
    			if (rs != null) {
		    		rs.close();
		    	} 
		    	
		    	if (ps != null) {
		    		ps.close();
		    	}
    		} catch (SQLException ex) {
    			throw new DataAccessException(ex);
    		}
    	}
    }

    //// Call Procedure ////
    public static void callProcedure(Connection conn, String procStr, IPSProcessor pro) {
    	// The full call string is logged at info level on every call.
    	log.info(new StringBuffer()
			    			.append("\n")
			    			.append("准备执行存储过程：")
			    			.append(procStr)
			    			.toString());
    	CallableStatement proc = null;
    	try { 
	    	proc = conn.prepareCall(procStr);
	    	if (pro != null) {
	    		pro.process(proc);
	    	}
	    	proc.execute();
    	} catch (Exception e) {
    		throw new LeafException("存储过程执行失败！", e);
    	} finally {
    		if (proc != null) {
    			try {
    				proc.close();
    			} catch (SQLException e) {
    				throw new LeafException("存储过程执行失败！", e);
    			}
    		}
    	}
    }

    
    /**
     * Without a result processor, output parameters can be registered but never read.
     */
    public static void callProcedure(Connection conn, 
    									    String procStr, 
    									    ICSProcessor procStrProc) {
    	callProcedure(conn, procStr, procStrProc, null);
    }

    /**
     * 例子中调用Sql为：<p />
     * 1. 执行Oracle存储过程
     * <pre>
         ...
			ICSProcessor  csProcessor = new ICSProcessor () {
				public Object process(CallableStatement cs) throws SQLException {
					cs.registerOutParameter(2, OracleTypes.CURSOR);
					return null;
				}
			};
		
			ICSProcessor  rsProcessor = new ICSProcessor () {
				public Object process(CallableStatement cs) throws SQLException {
					ResultSet rs = (ResultSet)cs.getObject(2);
					if (rs.next()) {
						return rs.getBigDecimal(1);
					}
					
					return null;
				}
			};
		
			Object obj = JDBCUtil.callProcedure(conn, 
										"{call PKG_TEST.TEST1(?,?)}", 
										csProcessor, 
										rsProcessor); 
		...
		</pre>
		2. 存储过程定义如下
        <pre>
		   create or replace package PKG_TEST is
			procedure TEST1(a in int , s out sys_refcursor);
		end PKG_TEST;
		
		create or replace package body PKG_TEST is
			procedure TEST1(a in int, s out sys_refcursor) 
			is
			begin
					open s for select count(*) from asyuser;
			end TEST1;
		end PKG_TEST;
     *         </pre>
     * @param conn 数据连接
     * @param procStr 存储过程
     * @param procStrProc 用来预先对存储过程进行参数的处理，如果不处理，则可以为null,或者
     * 	procStrProc.process()方法返回null值
     * @param rsProc 用来处理返回的结果集，这里也是返回处理后的对象
     */
    public static Object callProcedure(Connection conn, 
    							    String procStr, 
    							    ICSProcessor procStrProc, 
    							    ICSProcessor rsProc) {
    	log.info(new StringBuffer()
		    			.append("\n")
		    			.append("准备执行存储过程：")
		    			.append(procStr)
		    			.toString());
    	CallableStatement proc = null;
    	try { 
	    	proc = conn.prepareCall(procStr);
	    	if (procStrProc != null) {
	    		procStrProc.process(proc);
	    	}
	    	
	    	proc.execute();
	    	// With rsProc null, the method returns null even if procStrProc registered out
	    	// parameters.
	    	if (rsProc == null) {
	    		return null;
	    	}
	    	
	    	// rsProc reads from the same executed statement. The statement, and any cursor
	    	// obtained from it, is closed in finally, so rsProc must consume the cursor fully
	    	// before returning.
	    	return rsProc.process(proc);
	    	
    	} catch (Exception e) {
    		throw new LeafException("存储过程执行失败！", e);
    	} finally {
    		if (proc != null) {
    			try {
    				proc.close();
    			} catch (SQLException e) {
    				throw new LeafException("存储过程执行失败！", e);
    			}
    		}
    	}
    }	
    
    
}
