/*
 * Reads the current date or date-and-time from the database server rather than from the
 * application host. Each method runs a single-row query through the platform persistence layer,
 * reads the `dbdate` column from the returned row object, and parses it with `DateUtil`.
 */
package com.eltevan.leaf.util;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.exception.DataAccessException;

import java.sql.Date;
import java.sql.Timestamp;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 用于持久层的数据库操作辅助类
 * 
 * 
 */
public class DBHelper implements IPublished {
	/**
	 * 获取数据库日期
	 * 
	 * @return The date obtained from database
	 */
	public static Date getDBDate() {
		// Takes only the first row, since a query against the Oracle dual table returns exactly
		// one row.
		final Object result = Platform
				.getPersistence()
				.executeSQLQuery(
						"select to_char(sysdate,'yyyy-mm-dd') dbdate from dual")
				.iterator().next();
		String buff = null;
		try {
			// Reads the `dbdate` alias by property name, and any reflection failure is rethrown as
			// `DataAccessException`.
			buff = (String) PropertyUtils.getSimpleProperty(result, "dbdate");
		} catch (final Exception e) {
			throw new DataAccessException("查询数据库日期出错！", e);
		}
		return new java.sql.Date(DateUtil.stringToDate(buff, "yyyy-mm-dd")
				.getTime());
	}

	/**
	 * 获取数据库日期型
	 * 
	 * @return
	 * The date obtained from database
	 */
	public static Timestamp getDBTimestamp() {
		final Object result = Platform
				.getPersistence()
				.executeSQLQuery(
						"select to_char(sysdate,'yyyy-MM-dd HH24:mi:ss') dbdate from dual")
				.iterator().next();
		String buff = null;
		try {
			buff = (String) PropertyUtils.getSimpleProperty(result, "dbdate");
		} catch (final Exception e) {
			throw new DataAccessException("查询数据库日期出错！", e);
		}
		// The pattern passed here must match the `to_char` format used in the query above for the
		// text to parse.
		return new Timestamp(DateUtil.stringToDate(buff,
				"yyyy-MM-dd HH24:mi:ss").getTime());
	}
}
