/*
 * Carries the state of one displayed page of a paged query; PageQueryUtil writes the public fields
 * directly, and pages read them through the getters. A new object describes page 1 at the global
 * page size, with no row count and no data yet.
 */
package com.eltevan.leaf.pagequery;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 一次分页查询(smart查询)的一页：PageQueryUtil执行查询后把它放在以queryMark命名的
 * request属性中，页面据此显示数据和翻页信息。
 * </p>
 * <p>
 * queryName是查询对象在session中的键；headNames是列的说明，格式为
 * "字段:标题,字段:标题"(没有":"的项字段和标题相同)。
 * </p>
 */
public class PageInfo implements IPublished, Serializable {

	private static final long serialVersionUID = 6870392830474187123L;

	/** 查询对象在session中的键 */
	public String queryName;

	/** 列的说明："字段:标题,字段:标题" */
	public String headNames;

	/** 存放本对象的request属性名 */
	public String queryMark = GlobalNames.SMARTTABLE_QUERY_MARK;

	/** 当前页，从1开始 */
	public int curPageNo = 1;

	/** 每页记录数 */
	public int pageSize = GlobalNames.PAGE_SIZE;

	/** 总记录数，小于0表示尚未统计 */
	public int rowCount = -1;

	/** 总页数 */
	public int pageCount = 0;

	/** 排序字段 */
	public String sortField;

	/** 排序方向：asc/desc */
	public String sortOrder;

	/** 结果行中各列的字段 */
	public String[] queryFields;

	/** 当前页的数据 */
	public List data;

	public String getQueryName() {
		return queryName;
	}

	public String getHeadNames() {
		return headNames;
	}

	public String getQueryMark() {
		return queryMark;
	}

	public int getCurPageNo() {
		return curPageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * A value below 0 means the rows were not counted; runPage then also sets pageCount to -1,
	 * while a fresh object still has a pageCount of 0.
	 */
	public int getRowCount() {
		return rowCount;
	}

	public int getPageCount() {
		return pageCount;
	}

	public String getSortField() {
		return sortField;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public String[] getQueryFields() {
		return queryFields;
	}

	/**
	 * After any runPage this is never null, because an empty list stands in when nothing was
	 * fetched.
	 */
	public List getData() {
		return data;
	}
}
