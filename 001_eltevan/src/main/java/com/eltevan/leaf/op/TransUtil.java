/*
 * Runs an ICommand inside a fresh PlatformTransactionManager.TransManager: begin, execute, commit,
 * then return the command's result. A RuntimeException or Error rolls the transaction back, is
 * logged with its message, and is rethrown unchanged. rollableTrans and trans follow the same
 * sequence.
 */
package com.eltevan.leaf.op;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.ICommand;
import com.eltevan.leaf.persistence.PlatformTransactionManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 本类为事务操作的辅助类，能方便和简化基本的事务操作。<BR>
 * TransUtil.java
 * 
 */
public class TransUtil implements IPublished {
	private static final Log log = LogFactory.getLog(TransUtil.class);
	
	
	/**
	 * <p>
	 * 在事务中执行command，并支持回退，注意command.execute()中的代码必须是对数据库的操作，否则无法回退.如：操作新建的文件，其他的
	 * IO操作等<br>
	 * <br>
	 * 示例：<br>
	 * <pre>
	 * 			Object rtValue = TransUtil.rollableTrans(new ICommand() {
					public Object execute() {
						
						... 						
						//... 在事务中需要执行的数据库操作
						  //... DBUtil.operation...
						
						//... return
					}
				});
		</pre>	
	 * <p>
	 * 
	 * @param command
	 * @return command执行的返回值
	 * @see ICommand
	 */
	public static Object rollableTrans(ICommand command) {
		// A new TransManager is made for each call; it is never stored in a field.
		PlatformTransactionManager.TransManager transMgr = new PlatformTransactionManager.TransManager();
		Object rtValue = null;
		try {
			transMgr.begin();
			// Whatever execute returns, null included, goes to the caller, but only after commit
			// succeeds; if commit throws a RuntimeException, the catch below rolls back.
			rtValue = command.execute();
			transMgr.commit();
			return rtValue;
		} catch (RuntimeException re) {
    		// Rollback comes before logging and rethrow, so the caller sees the original exception
    		// only after the transaction is undone.
    		transMgr.rollback();
    		log.error(new StringBuffer()
    							.append("数据库操作出错，事务已经回滚：")
    							.append(re.getMessage())
    							.toString(), re);
    		throw re;
		} catch (Error e) {
    		// Errors such as OutOfMemoryError roll back the same way.
    		transMgr.rollback();
    		log.error(new StringBuffer()
        						.append("数据库操作出错，事务已经回滚：")
        						.append(e.getMessage())
        						.toString(), e);
    		throw e;
		} 		
	}
	
	/**
	 * <p>
	 * 在事务中执行command。注意：此种方式任何非数据库的操作都不能进行回退.示例用法如下：
	 * <pre>
		    	...
		    	TransUtil.trans(new ICommand() {
					public Object execute() {
						... //数据库操作
						return null;
					}
				});
				...
	   </pre>
	 * <p>
	 * 
	 * @param command
	 * @return command执行的返回值
	 * @see ICommand
	 */
	public static Object trans(ICommand command) {
		PlatformTransactionManager.TransManager transMgr = new PlatformTransactionManager.TransManager();

		try {
			transMgr.begin();
			Object rtValue = command.execute();
			transMgr.commit();
			return rtValue;
		} catch (RuntimeException re) {
    		transMgr.rollback();
    		log.error(new StringBuffer()
    							.append("数据库操作出错，事务已经回滚：")
    							.append(re.getMessage())
    							.toString(), re);
    		throw re;
		} catch (Error e) {
    		transMgr.rollback();
    		log.error(new StringBuffer()
        						.append("数据库操作出错，事务已经回滚：")
        						.append(e.getMessage())
        						.toString(), e);
    		throw e;
		} 	
	}
	
	
}
