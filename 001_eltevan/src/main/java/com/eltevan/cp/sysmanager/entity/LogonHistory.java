/*
 * A bean for one logon record: the login name and user number, the password entered, the client
 * address, and the logon and logoff times as formatted text.
 */
package com.eltevan.cp.sysmanager.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**
 * 登录日志（表 LOGONHISTORY）。id 为主键，保存时生成。
 */
public class LogonHistory implements IPublished, Serializable {
	private static final long serialVersionUID = -4263862597268821456L;

	/** 主键（保存时生成） */
	private String id;
	/** 登录名（SysUser.username） */
	private String userid;
	/** 用户编号（SysUser.userid） */
	private String useruuid;
	/** 口令 */
	private String passwd;
	/** 登录IP */
	private String ip;
	/** 登录时间 yyyy-MM-dd HH:mm:ss */
	private String logontime;
	/** 下线时间 yyyy-MM-dd HH:mm:ss */
	private String logofftime;

	public LogonHistory() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUseruuid() {
		return useruuid;
	}

	public void setUseruuid(String useruuid) {
		this.useruuid = useruuid;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getLogontime() {
		return logontime;
	}

	/**
	 * Times are strings, so sorting them gives chronological order only while the yyyy-MM-dd
	 * HH:mm:ss layout is kept exactly.
	 */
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
