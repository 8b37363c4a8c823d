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

	/**
	 * 按值的类型(或其父类)登记的转换器转换成的文本，没有登记时为null
	 */
	public static synchronized String toString(Object value) {
		for (Class type = value == null ? null : value.getClass(); type != null; type = type.getSuperclass()) {
			DateConverter converter = (DateConverter) converters.get(type);
			if (converter != null)
				return converter.toString(value);
		}
		return null;
	}
}
