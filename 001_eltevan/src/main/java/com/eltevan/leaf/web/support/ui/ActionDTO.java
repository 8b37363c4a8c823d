/*
 * Serializable carrier for one grid action read from a callback request: the action name, plus
 * either the sort column and direction or a target URI and the acted-on row as a DynaBean.
 */
package com.eltevan.leaf.web.support.ui;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

import org.apache.commons.beanutils.DynaBean;

/**
 * 表格回调请求中的一个操作，由MockGridUtil.handleActionsByLeaf从请求中读出。
 */
public class ActionDTO implements IPublished, Serializable {

	private static final long serialVersionUID = -6310592512738457071L;

	// 操作名称：sort、delete、update、addrow、insert
	private String actionname;

	// delete/update/insert要转向的地址(相对于应用根路径)
	private String actionuri;

	// 排序列，表格列的序号(从0开始)的字符串
	private String sortColumn;

	// 排序方向："0"为升序，其他为降序
	private String sortDirection;

	// 操作所针对的行：以表格各列为属性的DynaBean
	private DynaBean actionbean;

	public String getActionname() {
		return actionname;
	}

	public void setActionname(String actionname) {
		this.actionname = actionname;
	}

	public String getActionuri() {
		return actionuri;
	}

	public void setActionuri(String actionuri) {
		this.actionuri = actionuri;
	}

	public String getSortColumn() {
		return sortColumn;
	}

	public void setSortColumn(String sortColumn) {
		this.sortColumn = sortColumn;
	}

	public String getSortDirection() {
		return sortDirection;
	}

	public void setSortDirection(String sortDirection) {
		this.sortDirection = sortDirection;
	}

	public DynaBean getActionbean() {
		return actionbean;
	}

	/**
	 * MockGridUtil fills this bean with String properties named after the grid columns; a column
	 * whose row parameter is absent holds null.
	 */
	public void setActionbean(DynaBean actionbean) {
		this.actionbean = actionbean;
	}
}
