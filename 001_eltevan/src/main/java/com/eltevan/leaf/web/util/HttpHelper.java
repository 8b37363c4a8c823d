/*
 * Sets HTTP response headers: one method stops a dynamic page from being cached, and the other
 * sets the content type and, when a file name is given, makes the response a download.
 */
package com.eltevan.leaf.web.util;

import com.eltevan.commons.IPublished;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 功能描述: HTTP响应工具。
 */
public class HttpHelper implements IPublished {

	/** 动态页面不被浏览器缓存 */
	public static void disableDynaPageCache(HttpServletRequest request, HttpServletResponse response) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		// An Expires date of 0 is the epoch, which is already past, so caches that read only this
		// header also treat the page as stale.
		response.setDateHeader("Expires", 0);
	}

	/** 下载的内容类型和文件名；没有文件名时不作为附件 */
	public static void setResponseContent(HttpServletResponse response, String contentType, String fileName)
			throws UnsupportedEncodingException {
		response.setContentType(contentType);
		// A null name leaves the response inline. Otherwise the name is URL-encoded as UTF-8, so
		// non-ASCII names survive in the header.
		if (fileName != null)
			response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(fileName, "UTF-8"));
	}
}
