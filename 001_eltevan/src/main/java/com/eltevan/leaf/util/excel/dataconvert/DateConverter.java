package com.eltevan.leaf.util.excel.dataconvert;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.util.DateUtil;

import java.util.Date;

/**
 * 功能描述: 把日期转换成写入Excel的文本(yyyy-MM-dd HH:mm:ss)。
 */
public class DateConverter implements IPublished {

	public Class getType() {
		return Date.class;
	}

	public String toString(Object value) {
		return DateUtil.dateToString((Date) value, "yyyy-MM-dd HH:mm:ss");
	}
}
