/*
 * Builds cglib subclass proxies whose methods get transaction and rollback handling chosen by the
 * method name's suffix. createProxy gives Enhancer one shared callbacks array and
 * TransCallbackFilter, and for each method the filter returns an index into that array, so the
 * filter's constants and the array order must agree. The transaction interceptors wrap the
 * superclass call in a per-call PlatformTransactionManager.TransManager. The rollback interceptors
 * bracket it with DbRollUtil.opBegin and opFinish. Methods with no matching suffix go straight
 * through NoOp.
 */
package com.eltevan.leaf.op;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.aop.IAopClassWeaver;
import com.eltevan.leaf.dbrol.DbRollUtil;
import com.eltevan.leaf.persistence.PlatformTransactionManager;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.Callback;
import net.sf.cglib.proxy.CallbackFilter;
import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;
import net.sf.cglib.proxy.NoOp;

import org.apache.log4j.Logger;

/**
 * 本类的方法命名有特定格式，这样我们就可以代理在有特定后缀的方法，

 * <ul>
 * <li>TA: 加入事务;</li>
 * <li>ROL: 加入支持回退;</li>
 * <li>ROLTA: 加入事务以及支持回退.</li>
 * </ul>
 * 
 * 示例用法如下：
 * 
 * <pre>
 *  ...
 *  public void doFuncTA() {     // 代理此方法，添加事务
 *      ...
 *  }
 *  ...
 *  public void doFuncROLTA() {  // 代理此方法，添加事务及支持回退
 *      ...
 *  }
 *  ...
 * </pre>
 * AopTransClassWeaver.java
 * 
 */
public class AopTransClassWeaver implements IPublished, IAopClassWeaver {
	private static final Logger logger = Logger.getLogger(AopTransClassWeaver.class);
	
	/**
	 * Shared by every proxy this class creates; slot i is the callback used when
	 * TransCallbackFilter returns i, so reordering it without changing NO_OP through
	 * TRANS_ROLLBACK sends methods to the wrong interceptor.
	 */
	private static Callback[] callbacks = new Callback[] {
			NoOp.INSTANCE, 
			TransInterceptor.instance,
			RollbackInterceptor.instance,
							  TransRollbackInterceptor.instance
	};
	
	
	private static final int NO_OP = 0;
	private static final int TRANS = 1;
	private static final int ROLLBACK = 2;
	private static final int TRANS_ROLLBACK = 3;
	
	/**
	 * Subclasses clz at runtime and builds the instance through its no-argument constructor, so
	 * clz must be non-final and have one; final methods can't be overridden and so run without
	 * interception.
	 */
	public Object createProxy(Class clz) {
		Enhancer enhancer = new Enhancer();
		enhancer.setSuperclass(clz);
		enhancer.setCallbacks(callbacks);
		enhancer.setCallbackFilter(TransCallbackFilter.INSTANCE);
		return enhancer.create();
	}
	
    private static class TransCallbackFilter implements CallbackFilter {
    	private static final CallbackFilter INSTANCE = new TransCallbackFilter();
    	
        /**
         * Suffix checks are case-sensitive and ordered: ROLTA must be tested first because any
         * name ending in ROLTA also ends in TA. Example: doFuncROLTA gives 3, doFuncTA gives 1,
         * saveROL gives 2 and doFunc gives 0; a name such as getDATA also ends in TA and gets a
         * transaction.
         */
        public int accept(Method method) {
            if (method.getName().endsWith("ROLTA")) {
                return TRANS_ROLLBACK;
            } else if (method.getName().endsWith("TA")) {
                return TRANS;
            } else if (method.getName().endsWith("ROL")) {
                return ROLLBACK;
            } else {
                return NO_OP;
            }
        }
    }
    
    
    private static class TransInterceptor implements MethodInterceptor {
    	private static TransInterceptor instance = new TransInterceptor();
    	
        /**
         * A new TransManager is created for each call. Any exception or Error rolls back, is
         * logged, and is rethrown unchanged, so callers still see the original exception type.
         */
        public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy) throws Throwable {
        	logger.trace(new StringBuffer()
								.append("AOP 事务拦截：")
								.append(method)
								.append("...")
								.toString());
        	
        	PlatformTransactionManager.TransManager transMgr = new PlatformTransactionManager.TransManager();
        	Object rtValue = null;
        	try {
        		transMgr.begin();  
        		// invokeSuper runs the superclass body directly; calling method.invoke on obj
        		// would go back through the proxy and be intercepted again.
        		rtValue = proxy.invokeSuper(obj, args);
        		transMgr.commit();
        		return rtValue;
        	} catch (RuntimeException re) {
        		transMgr.rollback();
        		logger.error(new StringBuffer()
		        					.append("数据库操作出错，事务已经回滚：")
		        					.append(re.getMessage())
		        					.toString(), re);
        		throw re;
        	} catch (Throwable e) {
        		transMgr.rollback();
        		logger.error(new StringBuffer()
					        		.append("数据库操作出错，事务已经回滚：")
					        		.append(e.getMessage())
					        		.toString(), e);
        		throw e;
        	}
        }
    }
    
    
    private static class RollbackInterceptor implements MethodInterceptor {
    	private static RollbackInterceptor instance = new RollbackInterceptor();
    	
        public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy) throws Throwable {
        	logger.trace(new StringBuffer()
        						.append("AOP 通用回退拦截：")
        						.append(method)
        						.append("...")
        						.toString());
        	
        	// There is no try block here: if the method throws, opFinish is skipped and the
        	// exception passes to the caller as is.
        	DbRollUtil.opBegin();  
    		Object rtValue = proxy.invokeSuper(obj, args);
    		DbRollUtil.opFinish();
    		return rtValue;
        }
    }
    
    // 事务 + 回退
    private static class TransRollbackInterceptor implements MethodInterceptor {
    	private static TransRollbackInterceptor instance = new TransRollbackInterceptor();
    	
        public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy) throws Throwable {
        	logger.trace(new StringBuffer()
						.append("AOP 事务+通用回退拦截：")
						.append(method)
						.append("...")
						.toString());
        	
        	PlatformTransactionManager.TransManager transMgr = new PlatformTransactionManager.TransManager();
        	Object rtValue = null;
        	try {
        		// Order is begin the transaction, open the rollback operation, run the method,
        		// close the operation, then commit; on any throwable opFinish is skipped, the
        		// transaction is rolled back, and the original exception is logged and rethrown.
        		transMgr.begin();  
        		DbRollUtil.opBegin();
        		rtValue = proxy.invokeSuper(obj, args);
        		DbRollUtil.opFinish();
        		transMgr.commit();
        		return rtValue;
        	} catch (RuntimeException re) {
        		transMgr.rollback();
        		logger.error(new StringBuffer()
		        					.append("数据库操作出错，事务已经回滚：")
		        					.append(re.getMessage())
		        					.toString(), re);
        		throw re;
        	} catch (Throwable e) {
        		transMgr.rollback();
        		logger.error(new StringBuffer()
					        		.append("数据库操作出错，事务已经回滚：")
					        		.append(e.getMessage())
					        		.toString(), e);
        		throw e;
        	}
        }
    }
    
    
}
