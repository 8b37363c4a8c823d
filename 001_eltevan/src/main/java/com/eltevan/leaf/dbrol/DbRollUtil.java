/*
 * Calls stored routines in the database package glog through HBUtil. cutab and dutab bracket a
 * rollable operation, a query reads the current operation sequence number, ctsql receives a table
 * name, and dbrol receives a sequence number and a user id. Parameters are bound inside
 * IPSProcessor callbacks that also log them.
 */
package com.eltevan.leaf.dbrol;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.ICommand;
import com.eltevan.leaf.exception.LeafException;
import com.eltevan.leaf.op.HBUtil;
import com.eltevan.leaf.op.IPSProcessor;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据库可回退（可撤销）相关处理类，封装有所有与可撤销业务处理相关方法。
 */
public class DbRollUtil implements IPublished {
    
    private static final Log log = LogFactory.getLog(DbRollUtil.class);
    
    /**
     * tname is final so the anonymous callback can capture it.
     */
    public static void cTabTrigger(final String tname) {
        HBUtil.callProcedure("{call glog.ctsql(?)}", new IPSProcessor() {
            public void process(PreparedStatement ps) throws SQLException {
                log.info(new StringBuffer("\n存储过程参数：").append(tname).toString());
                ps.setString(1, tname);
            }
        });
    }
    
    /**
     * Any failure, checked or not, is rethrown as a LeafException with the original exception as
     * its cause.
     */
    public static long getOpseno() {
        try {
            return HBUtil.sqlQueryLong("select glog.getopseno() from dual");
        } catch (Exception e) {
            throw new LeafException("获取当前业务流水号时出错！", e);
        }
    }
    
    // The empty parentheses, which Oracle also accepts, are needed by H2 to call a function.
    public static void opBegin() {
        HBUtil.callProcedure("{call glog.cutab()}", null);
    }
    
    public static void opFinish() {
        HBUtil.callProcedure("{call glog.dutab()}", null);
    }
    
    public static void opRoll(final long opseno, final String userid) {
        HBUtil.callProcedure("{call glog.dbrol(?,?)}", new IPSProcessor() {
            public void process(PreparedStatement ps) throws SQLException {
                log.info(new StringBuffer("\n存储过程参数：").append("opseno=").append(opseno).append("，userid=").append(userid).toString());
                // Binding order matches the two placeholders: sequence number first, user id
                // second.
                ps.setLong(1, opseno);
                ps.setString(2, userid);
            }
        });
    }
    
    /**
     * 可撤销业务。
     * <p>
     * 此方法取代以下语句
     * <pre>
     * DbRollUtil.opBegin();
     * Object result = command.execute(); //计算内容或执行对数据库的操作
     * DbRollUtil.opFinish();
     * </pre>
     */
    public static Object rollableBiz(ICommand command) {
        // The order is required: opBegin runs before the command and opFinish after it, and the
        // command's result is passed back unchanged.
        DbRollUtil.opBegin();
        Object result = command.execute(); //计算内容或执行对数据库的操作
        DbRollUtil.opFinish();
        return result;
    }
}
