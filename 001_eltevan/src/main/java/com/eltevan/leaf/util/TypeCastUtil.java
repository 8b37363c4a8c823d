package com.eltevan.leaf.util;

import com.eltevan.commons.IPublished;

/**
 * 功能描述: 类型转换工具。
 */
public class TypeCastUtil implements IPublished {

	/** 用separator把数组的元素连接起来 */
	public static String array2String(String[] arr, String separator) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; arr != null && i < arr.length; i++) {
			if (i > 0)
				sb.append(separator);
			sb.append(arr[i]);
		}
		return sb.toString();
	}
}
