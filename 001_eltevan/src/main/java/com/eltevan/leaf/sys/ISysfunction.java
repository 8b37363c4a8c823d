/*
 * Read-only accessors for one function entry in the menu tree, linked to its parent through
 * getParent, with display, authorization and logging settings.
 */
package com.eltevan.leaf.sys;

import com.eltevan.commons.IPublished;

/**
 * 功能描述: 系统功能(菜单、按钮)。
 */
public interface ISysfunction extends IPublished {
	String getFunctionid();

	String getParent();

	/** 功能类型：GlobalNames.MENU_LEAF、MENU_NODE、MENU_BUTTON */
	String getType();

	String getTitle();

	String getLocation();

	String getDescription();

	/** 授权方式 */
	String getCheckType();

	/** 是否记录业务日志：GlobalNames.ACTION_LOG 表示记录 */
	String getLog();
}
