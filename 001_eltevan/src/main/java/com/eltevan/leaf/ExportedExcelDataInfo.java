/*
 * Describes one worksheet to export: a sheet label, the rows, and a LinkedHashMap from property
 * name to column title whose insertion order is the column order. It also holds an optional
 * HQLInfo, so rows can be described by a query instead of a list.
 */
package com.eltevan.leaf;

import com.eltevan.commons.IPublished;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 功能描述: 导出到Excel一个工作表的数据：表名、数据(或取数的查询)、属性名到列标题的映射。
 */
public class ExportedExcelDataInfo implements IPublished {
	/** 工作表名 */
	private String label;

	private List data;

	/** 属性名 -> 列标题，按列的顺序 */
	private LinkedHashMap map;

	/** data为空时用它取数 */
	private HQLInfo hqlInfo;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public List getData() {
		return data;
	}

	public void setData(List data) {
		this.data = data;
	}

	public LinkedHashMap getMap() {
		return map;
	}

	public void setMap(LinkedHashMap map) {
		this.map = map;
	}

	public HQLInfo getHqlInfo() {
		return hqlInfo;
	}

	public void setHqlInfo(HQLInfo hqlInfo) {
		this.hqlInfo = hqlInfo;
	}
}
