package com.eltevan;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.persistence.PlatformTransactionManager;

import org.apache.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * 处理数据库操作的声明式事务。
 */
@Aspect
public class TransactionAspect implements IPublished
{

    public static final Logger logger = Logger.getLogger(TransactionAspect.class);

    private static final TransactionAspect instance = new TransactionAspect();

    /**
     * 代码中直接调用通知时使用的切面实例
     */
    public static TransactionAspect aspectOf()
    {
        return instance;
    }

    /**
     * 方法名以TA结尾的方法在事务中执行
     */
    @Around("execution(* com.eltevan..*TA(..))")
    public Object beginTransaction(final ProceedingJoinPoint pjp) throws Throwable
    {
        // The pointcut matches any method under com.eltevan whose name ends with TA, whatever its
        // visibility. Each call gets its own transaction manager.
        PlatformTransactionManager.TransManager trm=new PlatformTransactionManager.TransManager();
        try
        {
            trm.begin();
            Object result=pjp.proceed();
            trm.commit();
            return result;
        }
        catch(RuntimeException e)
        {
            // The exception is rethrown after rollback so the caller still sees it. An Error or a
            // checked exception is rolled back but not logged.
            trm.rollback();
            logger.error("数据库操作出错，事务已经回滚："+e.getMessage());
            throw e;
        }
        catch(Throwable e)
        {
            trm.rollback();
            throw e;
        }
    }

}
