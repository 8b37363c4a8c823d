package com.eltevan.leaf.util;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;

import javax.servlet.http.HttpServletRequest;

/**
 * 功能描述: HTTP请求工具。
 */
public class LeafHttpUtil implements IPublished {

	/** 请求的资源：应用内路径和查询串 */
	public static String getRequestResource(HttpServletRequest request) {
		StringBuffer sb = new StringBuffer(request.getServletPath());
		if (request.getPathInfo() != null)
			sb.append(request.getPathInfo());
		if (request.getQueryString() != null)
			sb.append("?").append(request.getQueryString());
		return sb.toString();
	}

	/**
	 * 请求的功能：应用内路径，有分派参数时加上"?method=分派方法"，与功能的location比较。
	 */
	public static String calcReqFunction(HttpServletRequest request) {
		String method = request.getParameter(GlobalNames.METHOD);
		StringBuffer sb = new StringBuffer(request.getServletPath());
		if (method != null)
			sb.append("?").append(GlobalNames.METHOD).append("=").append(method);
		return sb.toString();
	}
}
