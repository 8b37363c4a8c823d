package com.eltevan.leaf.pagequery;

import java.io.Serializable;

/**
 * 可分页的查询。查询对象放在session中(键为其hashCode的字符串)，供翻页、排序、导出时再次使用，
 * 所以必须可序列化。
 */
public interface IPageQuery extends Serializable {

	/**
	 * 取一页数据交给processor
	 * 
	 * @param start 第一条记录的位置，从0开始
	 * @param limit 最多取多少条
	 * @param processor 数据处理器
	 */
	void fetchData(int start, int limit, IDataProcessor processor);

	/**
	 * 取全部数据交给processor
	 */
	void fetchAllData(IDataProcessor processor);

	/**
	 * 对各字段求和
	 * 
	 * @param fields 字段
	 * @return 与fields一一对应的合计值
	 */
	double[] fetchSum(String[] fields);

	/**
	 * 总记录数
	 */
	int getDataAmount();

	/**
	 * 结果行中各列的字段(查询语句的选择列表)，结果行为Object[]时按它定位；可以为null
	 */
	String[] getQueryFields();
}
