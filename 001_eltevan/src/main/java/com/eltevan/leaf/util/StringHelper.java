package com.eltevan.leaf.util;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 功能描述: 字符串工具。
 */
public class StringHelper implements IPublished {

	private static final Pattern ORDER_BY = Pattern.compile("(?i)order\\s+by");

	/** 把语句中各种写法的order by(大小写、多个空格)统一为GlobalNames.ORDER_BY */
	public static String dealOrderBy(String query) {
		return query == null ? null : ORDER_BY.matcher(query).replaceAll(GlobalNames.ORDER_BY);
	}

	/** field在fields中的下标(忽略大小写和首尾空格)，没有时为-1 */
	public static int getIndex(String[] fields, String field) {
		for (int i = 0; fields != null && i < fields.length; i++) {
			if (fields[i] != null && fields[i].trim().equalsIgnoreCase(field.trim()))
				return i;
		}
		return -1;
	}

	/** 在右边补0到len位，长于len时不变 */
	public static String followZero(String digits, int len) {
		StringBuffer sb = new StringBuffer(digits);
		while (sb.length() < len)
			sb.append('0');
		return sb.toString();
	}

	/** 在左边补0到len位，长于len时不变 */
	public static String fillZero(String s, int len) {
		StringBuffer sb = new StringBuffer();
		for (int i = s.length(); i < len; i++)
			sb.append('0');
		return sb.append(s).toString();
	}

	/** 把input中所有与regex匹配的部分替换为replacement */
	public static String regexReplace(String regex, String replacement, String input) {
		return input == null ? null : input.replaceAll(regex, replacement);
	}

	/** 把src中所有的from替换为to(非正则) */
	public static String replace(String src, String from, String to) {
		if (src == null || from == null || from.length() == 0)
			return src;
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int pos;
		while ((pos = src.indexOf(from, start)) >= 0) {
			sb.append(src.substring(start, pos)).append(to);
			start = pos + from.length();
		}
		return sb.append(src.substring(start)).toString();
	}

	/** 32位的UUID */
	public static String genUUID() {
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	/** s中是否有与regex匹配的部分 */
	public static boolean exist(String regex, String s) {
		return s != null && Pattern.compile(regex).matcher(s).find();
	}

	/** 把汉字和XML特殊符号转换为ASCII的字符引用(&#nnnn;)，以便写入XML */
	public static String ChineseStringToAscii(String s) {
		if (s == null)
			return "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c > 127 || "&<>\"'".indexOf(c) >= 0)
				sb.append("&#").append((int) c).append(';');
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
