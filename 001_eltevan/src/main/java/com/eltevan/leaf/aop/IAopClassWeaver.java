/*
 * Single-method contract: build a proxy instance for the given service class.
 */
package com.eltevan.leaf.aop;

import com.eltevan.commons.IPublished;

/**
 * 功能描述: 为服务类创建织入了横切逻辑(事务等)的代理实例。
 */
public interface IAopClassWeaver extends IPublished {
	Object createProxy(Class serviceClass);
}
