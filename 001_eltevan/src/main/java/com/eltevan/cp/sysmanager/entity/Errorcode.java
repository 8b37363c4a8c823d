/*
 * A bean pairing a database error code, which is the key, with its message text.
 */
package com.eltevan.cp.sysmanager.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**
 * 数据库错误代码（表 ERRORCODE）。errorcode 为主键。
 */
public class Errorcode implements IPublished, Serializable {
	private static final long serialVersionUID = -7893788405184598860L;

	/** 错误代码（主键） */
	private String errorcode;
	/** 错误信息（MessageFormat 模式） */
	private String errordesc;

	public Errorcode() {
	}

	public String getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}

	/**
	 * The message is a MessageFormat pattern, so literal single quotes and braces in it need
	 * MessageFormat quoting.
	 */
	public void setErrordesc(String errordesc) {
		this.errordesc = errordesc;
	}
}
