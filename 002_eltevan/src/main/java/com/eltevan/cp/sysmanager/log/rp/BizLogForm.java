/*
 * Struts form for the business-log query, filled from request parameters named like its four
 * properties, which match BizLogDTO's one for one; starttime is kept as the raw string sent, with
 * no date parsing here.
 */
package com.eltevan.cp.sysmanager.log.rp;

import com.eltevan.commons.IPublished;

import org.apache.struts.action.ActionForm;

/**
 * 功能描述: 业务日志(BizLog)的查询条件：登录名、日志信息、IP、业务开始时间。
 */
public class BizLogForm extends ActionForm implements IPublished {
	/**
	 * ActionForm is serializable, hence the fixed UID.
	 */
	private static final long serialVersionUID = 1L;

	/** 登录名 */
	private String userid;

	/** 日志信息 */
	private String message;

	/** IP */
	private String ip;

	/** 业务开始时间 yyyy-MM-dd HH:mm:ss */
	private String starttime;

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

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
}
