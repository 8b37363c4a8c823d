/*
 * Read-only accessors for the logged-in user's identity, organization, client address and the log
 * entry of this login.
 */
package com.eltevan.leaf.sys;

import com.eltevan.commons.IPublished;

/**
 * 功能描述: 当前登录用户。
 */
public interface IUser extends IPublished {
	String getUserid();

	String getUsername();

	String getOperatorname();

	String getOrgName();

	/** 用户登录的IP地址 */
	String getRemoteIP();

	/** 本次登录的登录日志编号 */
	String getLogonID();
}
