/*
 * Advises DAO and service calls so that DbRollUtil records rollback-log data around them; DAO
 * calls get only the opBegin/opFinish bracket, while Service and pager-service calls also run in a
 * fresh transaction that commits on normal return and rolls back on any throwable.
 */
package com.eltevan;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.dbrol.DbRollUtil;
import com.eltevan.leaf.persistence.PlatformTransactionManager;

import org.apache.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * 数据库操作时，记录恢复时所需要的数据信息。
 */
@Aspect
public class DbRolAspect implements IPublished
{
    private static final Logger logger = Logger.getLogger(DbRolAspect.class);

    /**
     * 记录回退日志（非事务管理）
     */
    @Around("within(com.eltevan..Dao+)")
    public Object beginDbROPoint(final ProceedingJoinPoint pjp) throws Throwable
    {
        try
        {
            // opFinish sits in finally, so each opBegin is paired with a finish even when the
            // advised call throws.
            DbRollUtil.opBegin();
            logger.debug("开始记录回退日志！");
            return pjp.proceed();
        }
        finally
        {
            DbRollUtil.opFinish();
            logger.debug("结束记录回退日志！");
        }
    }

    /**
     * 在事务中记录回退日志，出错时回滚事务
     */
    @Around("within(com.eltevan..Service+) || "
        + "within(com.eltevan.leaf.pager.PagerService) || within(com.eltevan.leaf.pager.PagerServiceImpl)")
    public Object beginTransDbROPoint(final ProceedingJoinPoint pjp) throws Throwable
    {
        PlatformTransactionManager.TransManager trm = new PlatformTransactionManager.TransManager();
        try
        {
            // begin is inside the try, so a failure while starting the transaction also reaches
            // rollback.
            trm.begin();
            Object result;
            try
            {
                DbRollUtil.opBegin();
                logger.debug("开始记录回退日志！");
                result = pjp.proceed();
            }
            finally
            {
                DbRollUtil.opFinish();
                logger.debug("结束记录回退日志！");
            }
            // Commit comes only after opFinish has closed the recording bracket; a failure in
            // commit falls into the catch blocks and triggers rollback.
            trm.commit();
            return result;
        }
        catch (RuntimeException e)
        {
            // The exception is rethrown after rollback so callers still see it. Errors and checked
            // exceptions are rolled back too, but not logged.
            trm.rollback();
            logger.error("数据库操作出错，事务已经回滚：" + e.getMessage());
            throw e;
        }
        catch (Throwable e)
        {
            trm.rollback();
            throw e;
        }
    }

}
