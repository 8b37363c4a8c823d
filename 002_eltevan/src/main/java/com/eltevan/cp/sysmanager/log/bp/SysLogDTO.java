/*
 * Serializable bean for the system-log query conditions, with the same three property names as
 * SysLogForm; values pass through unchanged, and msgdate stays a string whose format nothing here
 * checks.
 */
package com.eltevan.cp.sysmanager.log.bp;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**
 * 功能描述: 系统日志(SystemLog)的查询条件：登录名、日志信息、日志时间。
 */
public class SysLogDTO implements IPublished, Serializable {
	/**
	 * Fixed UID for serialized copies.
	 */
	private static final long serialVersionUID = 1L;

	/** 登录名 */
	private String userid;

	/** 日志信息 */
	private String message;

	/** 日志时间 yyyy-MM-dd HH:mm:ss */
	private String msgdate;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMsgdate() {
		return msgdate;
	}

	public void setMsgdate(String msgdate) {
		this.msgdate = msgdate;
	}
}
