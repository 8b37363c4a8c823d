/*
 * Builds a BizLog record for one business action and saves it through the platform persistence
 * layer. log rejects a missing user with LeafException, copies the user's name, id and remote IP,
 * the function id and description and the message onto the record, stamps formatted start and end
 * times with the elapsed milliseconds, caps the data at 1000 characters and saves the record
 * before returning it.
 */
package com.eltevan.leaf;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.entity.BizLog;
import com.eltevan.leaf.exception.LeafException;
import com.eltevan.leaf.sys.ISysfunction;
import com.eltevan.leaf.sys.IUser;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

public class BizLogger implements IPublished,Serializable{
	private static final long serialVersionUID = -7014102874472880807L;
	/**
	 * 日志记录器
	 */
	private static final Logger logger = Logger.getLogger(BizLogger.class);

	/**
	 * 构造函数。
	 */
	public BizLogger() {
		// Persistence is fetched once, when the logger is built, and reused by every log call.
		persistence = Platform.getPersistence();
	}

	/**
	 * The null initializer runs before the constructor body, so the constructor's assignment is
	 * the value that stays.
	 */
	private IPersistence persistence = null; 

	/**
	 * 记录一条业务日志并持久化
	 * 
	 * @param user
	 *            IUser 操作人员，不能为空
	 * @param fun
	 *            ISysfunction 业务功能
	 * @param message
	 *            String 日志信息
	 * @param data
	 *            String 交互数据，超过1000个字符的部分将被丢弃
	 * @param startTime
	 *            Date 业务开始时间
	 * @return 已保存的业务日志
	 */
	public BizLog log(IUser user, ISysfunction fun, String message, String data,
			Date startTime) {
		if (user == null) {
			logger.warn("业务日志记录操作人员为空，可能是用户未登录或超时!");
			throw new LeafException("业务日志记录操作人员为空，可能是用户未登录或超时!");
		}
		BizLog vo = new BizLog();
		if (message == null || message.equals("")) {
			logger.warn("业务日志记录信息为空");
		}
		//用户和时间
		String sUserid = user.getUsername(); 
		String sUseruuid = user.getUserid();  
		String inputIP = user.getRemoteIP();
		vo.setIp(inputIP);
		vo.setUserid(sUserid);
		vo.setUseruuid(sUseruuid);
		vo.setMessage(message);
		
		SimpleDateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date endCal = new Date(System.currentTimeMillis());
		String sendtime = dfdate.format(endCal);
		// Elapsed milliseconds: a start of 10:00:00.000 and an end of 10:00:02.500 give 2500.
		// startTime must be non-null because its getTime is read here.
		long sacttime = endCal.getTime() - startTime.getTime();
		vo.setEndtime(sendtime);
		vo.setActiontime(sacttime);
		vo.setStarttime(dfdate.format(startTime));
		//功能
		vo.setFundesc(fun.getDescription());
		vo.setFunid(fun.getFunctionid());
		
		vo.setMessage(message);
		// A 1500-character string keeps indices 0 to 999. Null data, or data of 1000 characters or
		// fewer, passes unchanged.
		if(data!= null && data.length()>1000){
			logger.info("记录业务日志：由于交互数据超长，超长的部分内容将被丢弃...");
			data = data.substring(0,1000);
		}
		vo.setData(data);
		if (GlobalNames.LOG_IS_ASYNCH) {
			vo.setMessage(message);
		}
		if (GlobalNames.LOG_IS_ASYNCH) {
			vo.setMessage(message);
		}
		persistence.saveObj(vo);
		return vo;
	}
}
