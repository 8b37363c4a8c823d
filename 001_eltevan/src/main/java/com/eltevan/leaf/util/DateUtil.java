package com.eltevan.leaf.util;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.exception.LeafException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 功能描述: 日期工具。格式既可以是Java的(yyyy-MM-dd HH:mm:ss)，
 * 也可以是Oracle的(yyyy-mm-dd、HH24:mi:ss，不分大小写，mm为月、mi为分)。
 */
public class DateUtil implements IPublished {

	/** 含HH24或mi的是Oracle格式 */
	private static final Pattern ORACLE_TIME = Pattern.compile("(?i)hh24|mi");

	/** 把Oracle格式(含HH24或mi，或只有小写mm而没有时间部分)转换为SimpleDateFormat的格式，Java格式不变 */
	private static String toJavaPattern(String pattern) {
		boolean oracleDate = pattern.indexOf("mm") >= 0 && pattern.indexOf("MM") < 0
				&& pattern.toLowerCase().indexOf('h') < 0;
		if (!oracleDate && !ORACLE_TIME.matcher(pattern).find())
			return pattern;
		return pattern.replaceAll("(?i)mm", "MM").replaceAll("(?i)mi", "mm").replaceAll("(?i)hh24", "HH")
				.replaceAll("(?i)yyyy", "yyyy").replaceAll("(?i)dd", "dd").replaceAll("(?i)ss", "ss");
	}

	public static String dateToString(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(toJavaPattern(pattern)).format(date);
	}

	public static Date stringToDate(String text, String pattern) {
		try {
			return new SimpleDateFormat(toJavaPattern(pattern)).parse(text);
		} catch (ParseException e) {
			throw new LeafException(new StringBuffer("日期").append(text).append("不符合格式").append(pattern).toString(), e);
		}
	}

	/** 当前日期时间按格式转换的字符串 */
	public static String getCurrentDate_String(String pattern) {
		return dateToString(new Date(), pattern);
	}

	/** 当前日期时间 */
	public static Date getDate() {
		return new Date();
	}
}
