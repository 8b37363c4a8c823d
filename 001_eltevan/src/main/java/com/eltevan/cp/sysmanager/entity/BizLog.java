/*
 * A plain bean for one business log record: who acted and from which address, on which function,
 * when the work started and ended, how long it took, and the data exchanged. It holds no logic,
 * and each setter stores its value as given.
 */
package com.eltevan.cp.sysmanager.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**
 * 业务日志（表 BIZLOG）。id 为主键，保存时生成。
 */
public class BizLog implements IPublished, Serializable {
	private static final long serialVersionUID = -8941522276725922151L;

	/** 主键（保存时生成） */
	private String id;
	/** 登录名（SysUser.username） */
	private String userid;
	/** 用户编号（SysUser.userid） */
	private String useruuid;
	/** IP */
	private String ip;
	/** 日志信息 */
	private String message;
	/** 业务开始时间 yyyy-MM-dd HH:mm:ss */
	private String starttime;
	/** 业务结束时间 yyyy-MM-dd HH:mm:ss */
	private String endtime;
	/** 业务耗时（毫秒） */
	private Long actiontime;
	/** 功能描述 */
	private String fundesc;
	/** 功能编号（SysFunction.functionid） */
	private String funid;
	/** 交互数据（至多1000个字符） */
	private String data;

	public BizLog() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * userid holds the login name and useruuid the user number; the names do not say which is
	 * which, so don't swap them.
	 */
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

	/**
	 * Start and end times are formatted strings, not Date values, so they compare correctly as
	 * text only while the fixed yyyy-MM-dd HH:mm:ss layout is kept.
	 */
	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	/**
	 * Returns a Long, not a long, so null means no duration was set rather than zero.
	 */
	public Long getActiontime() {
		return actiontime;
	}

	public void setActiontime(Long actiontime) {
		this.actiontime = actiontime;
	}

	public String getFundesc() {
		return fundesc;
	}

	public void setFundesc(String fundesc) {
		this.fundesc = fundesc;
	}

	public String getFunid() {
		return funid;
	}

	public void setFunid(String funid) {
		this.funid = funid;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
