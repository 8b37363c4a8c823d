/*
 * Static holders shared by all callers in this class's loader: the application's ServletContext
 * and the license info map.
 */
package com.eltevan.leaf.cache;

import com.eltevan.commons.IPublished;

import java.util.Map;

import javax.servlet.ServletContext;

/**
 * 功能描述: 平台的全局缓存：应用上下文和许可信息。
 */
public class LeafCache implements IPublished {

	private static ServletContext appContext;

	private static Map licInfoMap;

	public static ServletContext getAppContext() {
		return appContext;
	}

	/** 还没有应用上下文时记下sc，返回记下的应用上下文 */
	public static synchronized ServletContext getAppContext(ServletContext sc) {
		// The first caller wins; later calls with another context get the stored one back, while
		// setAppContext replaces it unconditionally.
		if (appContext == null)
			appContext = sc;
		return appContext;
	}

	public static synchronized void setAppContext(ServletContext sc) {
		appContext = sc;
	}

	public static synchronized void setLicInfoMap(Map map) {
		licInfoMap = map;
	}
}
