package com.eltevan.leaf.web.util;

import com.eltevan.commons.IPublished;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 功能描述: HTTP响应的公用方法。
 */
public class HttpHelper implements IPublished {

	/** 动态页面不要缓存 */
	public static void disableDynaPageCache(HttpServletRequest request, HttpServletResponse response) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
	}

	/** 设置响应的内容类型；有文件名时作为附件下载(文件名按UTF-8编码) */
	public static void setResponseContent(HttpServletResponse response, String contentType, String fileName)
			throws UnsupportedEncodingException {
		response.setContentType(contentType);
		if (fileName != null)
			response.setHeader("Content-Disposition", new StringBuffer("attachment; filename=\"")
					.append(URLEncoder.encode(fileName, "UTF-8")).append("\"").toString());
	}
}
