/*
 * Static helpers for tag output. One appends a script element whose src Struts
 * RequestUtils.computeURL builds from an application-relative path. The other puts the request's
 * context path in front of a path.
 */
package com.eltevan.leaf.web.util;

import com.eltevan.commons.IPublished;

import java.net.MalformedURLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.struts.util.RequestUtils;

/**
 * 功能描述: 标签的公用方法。
 */
public class LeafTagUtils implements IPublished {

	/** 输出引用应用内js文件(path以/开头，相对于应用)的script元素 */
	public static void outputJsFile(StringBuffer buff, PageContext pageContext, String path)
			throws MalformedURLException {
		buff.append("<script src='");
		// The path is passed as the page argument, and every other argument is null or false, so
		// the URL comes from the path alone.
		buff.append(RequestUtils.computeURL(pageContext, null, null, path, null, null, null, false));
		buff.append("' type='text/javascript'></script>");
	}

	/** 应用内路径(以/开头)的完整URI：应用的上下文路径加上path */
	public static String calcWebURI(HttpServletRequest request, String path) {
		// With context path /app and path /js/a.js the result is /app/js/a.js. For the root
		// context the context path is empty and the path comes back unchanged.
		return new StringBuffer(request.getContextPath()).append(path).toString();
	}
}
