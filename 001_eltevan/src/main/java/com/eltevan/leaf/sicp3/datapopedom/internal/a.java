package com.eltevan.leaf.sicp3.datapopedom.internal;

/**
 * 功能描述: 数据权限域(IDomainItem)的注册表。本系统没有定义数据权限域，所以注册表为空。
 */
public class a {
	private static final IDomainItem[] domains = {};

	/** 全部数据权限域 */
	public static IDomainItem[] a() {
		return domains;
	}

	/** 标志对应的数据权限域，没有时为null */
	public static IDomainItem if_(String domainFlag) {
		return null;
	}
}
