/*
 * Holds one log entry: a generated key, the login name of the acting user, the client IP, the
 * message and the time recorded.
 */
package com.eltevan.cp.sysmanager.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**
 * 系统日志（表 SYSTEMLOG）。id 为主键，保存时生成。
 */
public class SystemLog implements IPublished, Serializable {
	private static final long serialVersionUID = 6120373630236679771L;

	/** 主键（保存时生成） */
	private String id;
	/** 登录名（SysUser.username） */
	private String userid;
	/** IP */
	private String ip;
	/** 日志信息 */
	private String message;
	/** 记录时间 */
	private String msgdate;

	public SystemLog() {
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

	/**
	 * Despite its name this holds the login name, so entries match SysUser rows by username.
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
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

	/**
	 * Kept as a string; this class imposes no date format.
	 */
	public void setMsgdate(String msgdate) {
		this.msgdate = msgdate;
	}
}
