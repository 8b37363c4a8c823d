/*
 * Builds a file name from the current millisecond plus a counter that restarts at 0 in each new
 * millisecond.
 */
package com.eltevan.commons;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能描述: 生成不重复的文件名(不含扩展名)：时间加序号。
 */
public class FileNameGenerator implements IPublished {

	private static long lastTime;

	private static int serial;

	public static synchronized String nextFileName() {
		long now = System.currentTimeMillis();
		// Two calls in the same millisecond end in 0 and then 1.
		serial = now == lastTime ? serial + 1 : 0;
		lastTime = now;
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(now)) + serial;
	}
}
