/*
 * Static shortcuts that run raw SQL and stored procedures through JDBCUtil on the JDBC connection
 * HibernateHelper supplies, either the default one or the one selected by pd; JDBCUtil closes its
 * statements but never the connection.
 */
package com.eltevan.leaf.op;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.persistence.HibernateHelper;

/**
 * 本类提供针对Hibernate数据操作的辅助类
 * HBUtil.java
 * 
 */
public class HBUtil implements IPublished {

    //// Query ////
    public static Object sqlQuery(String sql, IPSProcessor psp, IRSProcessor rsp) {
        return JDBCUtil.sqlQuery(HibernateHelper.currentConnection(), sql, psp, rsp);
    }
    
    public static Object sqlQuery(String sql, IRSProcessor rsp) {
        return JDBCUtil.sqlQuery(HibernateHelper.currentConnection(), sql, rsp);
    }
    
    /**
     * Unlike the sqlQuery overloads, both sqlQueryLong variants call flushAndClearSession before
     * querying; the result is the first column of the first row, or 0 when no row comes back.
     */
    public static long sqlQueryLong(String pd, String sql) {
    	HibernateHelper.flushAndClearSession(pd);
        return JDBCUtil.sqlQueryLong(HibernateHelper.currentConnection(pd), sql);
    }
    
    public static Object sqlQuery(String pd,String sql, IPSProcessor psp, IRSProcessor rsp) {
        return JDBCUtil.sqlQuery(HibernateHelper.currentConnection(pd), sql, psp, rsp);
    }
    
    public static Object sqlQuery(String pd, String sql, IRSProcessor rsp) {
        return JDBCUtil.sqlQuery(HibernateHelper.currentConnection(pd), sql, rsp);
    }
    
    public static long sqlQueryLong(String sql) {
    	HibernateHelper.flushAndClearSession();
        return JDBCUtil.sqlQueryLong(HibernateHelper.currentConnection(), sql);
    }
    
    //// Call Procedure ////
    public static Object callProcedure(String sql, ICSProcessor outParaProc, ICSProcessor rsProc) {
    	return JDBCUtil.callProcedure(HibernateHelper.currentConnection(), sql, outParaProc, rsProc);
    }

    public static Object callProcedure(String pd, String sql, ICSProcessor outParaProc, ICSProcessor rsProc) {
    	return JDBCUtil.callProcedure(HibernateHelper.currentConnection(pd), sql, outParaProc, rsProc);
    }
    
    /**
     * The IPSProcessor receives the CallableStatement, which is a PreparedStatement, to bind
     * parameters; nothing is returned.
     */
    public static void callProcedure(String sql, IPSProcessor pro) {
    	JDBCUtil.callProcedure(HibernateHelper.currentConnection(), sql, pro);
    }

}
