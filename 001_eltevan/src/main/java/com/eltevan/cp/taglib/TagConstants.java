/*
 * Shared string constants grouped by prefix: H_ type names, DT_ lower-case data-kind keys and DF_
 * inline CSS alignment rules. The fields are static but not final, so reassigning one changes it
 * for every reader.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;

public class TagConstants implements IPublished{
	
	public static String H_NUMBER = "Number";
	
	public static String H_STRING_EN = "String";

	public static String H_STRING = "CaseInsensitiveString";
	
	public static String H_DATE = "Date";
	
	public static String DT_MONEY = "money";
	
	public static String DT_MONTH = "month";
	
	public static String DT_YEAR_MONTH = "yearmonth";
	
	public static String DT_PERCENT = "percent";
	
	public static String DT_GRADE = "grade";
	
	public static String DT_YEAR = "year";
	
	public static String DT_NETVALUE = "netvalue";
	
	/**
	 * Each DF_ value is a full CSS declaration ending in a semicolon, so several can be joined
	 * directly into one style attribute.
	 */
	public static String DF_LEFT="text-align:left;";
	
	public static String DF_CENTER="text-align:center;";
	
	public static String DF_RIGHT="text-align:right;";
	
}
