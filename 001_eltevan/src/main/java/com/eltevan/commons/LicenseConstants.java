package com.eltevan.commons;

/**
 * 
 * 功能描述:
 * 内部使用常量，一般不需要用户的程序进行引用
 */
public interface LicenseConstants {
	/** 编码方式 */
	String encoding = "gbk";
	
	/** 许可名称 */
	String licenseName = "license";
	
	/** 无限制 */
	String limitNone = "no limit";
	
	/** 从不过期 */
	String expiryNever = "never";
}
