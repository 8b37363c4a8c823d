package com.eltevan.leaf.pagequery;

import java.util.List;

/**
 * 处理分页查询取得的数据
 */
public interface IDataProcessor {

	/**
	 * @param data 一页(或全部)数据
	 */
	void processPageData(List data);
}
