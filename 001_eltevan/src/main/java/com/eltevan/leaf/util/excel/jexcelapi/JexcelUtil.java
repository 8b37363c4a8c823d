package com.eltevan.leaf.util.excel.jexcelapi;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.util.excel.dataconvert.DateConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述: 导出Excel时把单元格的值转换成文本的转换器，按值的类型登记。
 */
public class JexcelUtil implements IPublished {

	/** 类型 -> 转换器 */
	private static final Map converters = new HashMap();

	public static synchronized void registerToStringConverter(DateConverter converter) {
		converters.put(converter.getType(), converter);
	}
}
