/*
 * Serializable bean for the logon-history query conditions, with the same four property names as
 * LogonHistoryForm; the getters and setters pass values through unchanged, so logontime and
 * logofftime remain strings whose format nothing here parses, checks or orders.
 */
package com.eltevan.cp.sysmanager.log.bp;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**
 * 功能描述: 登录日志(LogonHistory)的查询条件：登录IP、登录名、登录时间、下线时间。
 */
public class LogonHistoryDTO implements IPublished, Serializable {
	/**
	 * Fixed UID for serialized copies.
	 */
	private static final long serialVersionUID = 1L;

	/** 登录IP */
	private String ip;

	/** 登录名 */
	private String userid;

	/** 登录时间 yyyy-MM-dd HH:mm:ss */
	private String logontime;

	/** 下线时间 yyyy-MM-dd HH:mm:ss */
	private String logofftime;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getLogontime() {
		return logontime;
	}

	public void setLogontime(String logontime) {
		this.logontime = logontime;
	}

	public String getLogofftime() {
		return logofftime;
	}

	public void setLogofftime(String logofftime) {
		this.logofftime = logofftime;
	}
}
