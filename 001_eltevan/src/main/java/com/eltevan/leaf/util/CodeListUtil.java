package com.eltevan.leaf.util;

import com.eltevan.commons.IPublished;

import java.util.TreeMap;

import javax.servlet.ServletContext;
import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.StringUtils;

/**
 * 功能描述: 业务代码表缓存：每种代码(类型大写)是应用范围内的一个TreeMap(代码值 -> 代码名称)，由CodeListPlugIn加载。
 */
public class CodeListUtil implements IPublished {

	public static TreeMap getBizCode(ServletContext sc, String type) {
		return (TreeMap) sc.getAttribute(type);
	}

	/** 编辑器的代码：dataMeta指定代码类型，为空时用属性名的大写 */
	public static TreeMap getBizCode(PageContext pageContext, String dataMeta, String name) {
		String type = StringUtils.isBlank(dataMeta) ? name.toUpperCase() : dataMeta;
		return getBizCode(pageContext.getServletContext(), type);
	}

	/** 增加或修改一个代码 */
	public static synchronized void addBizCode(ServletContext sc, String type, String code, String name) {
		TreeMap codes = getBizCode(sc, type);
		if (codes == null) {
			codes = new TreeMap();
			sc.setAttribute(type, codes);
		}
		codes.put(code, name);
	}

	public static synchronized void removeBizCode(ServletContext sc, String type, String code) {
		TreeMap codes = getBizCode(sc, type);
		if (codes != null)
			codes.remove(code);
	}
}
