package com.eltevan.leaf.util;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.leaf.CurrentUser;
import com.eltevan.leaf.sys.ISysfunction;
import com.eltevan.leaf.sys.IUser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 功能描述: 读取会话中的当前用户和当前功能。
 */
public class UserSessionUtil implements IPublished {

	/** 会话中的当前用户，没有登录时为null */
	public static IUser getSessionUser(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		return session == null ? null : (IUser) session.getAttribute(GlobalNames.CURRENT_USER);
	}

	/** 当前用户正在使用的功能(安全过滤器校验权限时记录)，没有时为null */
	public static ISysfunction getCurrentFunction(HttpServletRequest request) {
		IUser user = getSessionUser(request);
		return user instanceof CurrentUser ? ((CurrentUser) user).getCurFunction() : null;
	}
}
