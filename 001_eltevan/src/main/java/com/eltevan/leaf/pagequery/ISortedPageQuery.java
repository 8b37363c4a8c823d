package com.eltevan.leaf.pagequery;

/**
 * 可排序的分页查询
 */
public interface ISortedPageQuery extends IPageQuery {

	/**
	 * 返回按指定字段排序的新查询，本查询不变
	 * 
	 * @param fieldName 排序字段
	 * @param orderSign 排序方向：asc、desc或空
	 * @return 排序后的查询
	 */
	ISortedPageQuery getSortedQuery(String fieldName, String orderSign);

	/**
	 * 本查询由哪个查询排序得来；不是排序得来的查询返回自己
	 */
	IPageQuery getOrigenalQuery();
}
