/*
 * Extends the paging state with the query statement, that statement's key in the session map, the
 * result page, extra page text, and the select-list items with their simple names. getFieldIndex
 * searches the select items first, then the simple names, and only then the parent's table
 * columns. writeFields and readField plug into the parent's text form. hqlInfo is never written,
 * so an object rebuilt by deserialFromText has a null hqlInfo and only hqlKey to find the
 * statement again.
 */
package com.eltevan.apps.query;

import com.eltevan.commons.actions.PageQueryInfo;
import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.util.StringHelper;

/**
 * <p>Title: 通用查询的分页信息</p>
 * <p>
 * 在PageQueryInfo之上记录查询语句：hqlInfo、它在session中HQL_MAP里的键hqlKey、
 * 结果页forward、页面附带的otherInfo，以及查询语句选择列表的各项(queryFields)和
 * 各项的简单名称(rudeFields，见HqlUtil.getRudeFields)。
 * </p>
 * <p>
 * serial2text()写出除hqlInfo以外的全部字段：查询语句不交给页面，还原后由hqlKey
 * 从session中取回(ActionUtil.getHQLInfoByKey)。
 * </p>
 */
public class QueryInfo extends PageQueryInfo {

	private static final long serialVersionUID = -2760133414582129412L;

	// 查询语句及参数
	private HQLInfo hqlInfo;

	// 查询语句在session中的键
	private String hqlKey;

	// 结果页
	private String forward;

	// 页面附带的信息
	private String otherInfo;

	// 选择列表各项的简单名称
	private String[] rudeFields;

	// 选择列表的各项
	private String[] queryFields;

	public HQLInfo getHqlInfo() {
		return hqlInfo;
	}

	public void setHqlInfo(HQLInfo hqlInfo) {
		this.hqlInfo = hqlInfo;
	}

	public String getHqlKey() {
		return hqlKey;
	}

	public void setHqlKey(String hqlKey) {
		this.hqlKey = hqlKey;
	}

	public String getForward() {
		return forward;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}

	public String getOtherInfo() {
		return otherInfo;
	}

	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}

	public String[] getRudeFields() {
		return rudeFields;
	}

	public void setRudeFields(String[] rudeFields) {
		this.rudeFields = rudeFields;
	}

	public String[] getQueryFields() {
		return queryFields;
	}

	public void setQueryFields(String[] queryFields) {
		this.queryFields = queryFields;
	}

	/**
	 * 字段在结果行(Object[])中的位置：先找选择列表的项(如"u.userid")，
	 * 再找简单名称(如"userid")，最后按表格列查找。
	 */
	public int getFieldIndex(String fieldName) {
		// A null name matches nothing, so it returns -1 before any lookup sees it.
		if (fieldName == null)
			return -1;
		int index = StringHelper.getIndex(queryFields, fieldName);
		if (index < 0)
			index = StringHelper.getIndex(rudeFields, fieldName);
		// The parent's column search runs only after both select-list lookups miss, so a select
		// item wins over a table column with the same name.
		if (index < 0)
			index = super.getFieldIndex(fieldName);
		return index;
	}

	protected void writeFields(StringBuffer sb) {
		// Parent fields are written first and these are appended after them; hqlInfo is left out,
		// so the statement never travels through the page.
		super.writeFields(sb);
		appendText(sb, "hqlKey", hqlKey);
		appendText(sb, "forward", forward);
		appendText(sb, "otherInfo", otherInfo);
		appendArray(sb, "rudeFields", rudeFields);
		appendArray(sb, "queryFields", queryFields);
	}

	/**
	 * Handles the five names written above and passes every other name to the parent, which
	 * ignores names it does not know; values arrive still URL-encoded.
	 */
	protected void readField(String name, String value) {
		if ("hqlKey".equals(name))
			hqlKey = decodeText(value);
		else if ("forward".equals(name))
			forward = decodeText(value);
		else if ("otherInfo".equals(name))
			otherInfo = decodeText(value);
		else if ("rudeFields".equals(name))
			rudeFields = decodeArray(value);
		else if ("queryFields".equals(name))
			queryFields = decodeArray(value);
		else
			super.readField(name, value);
	}
}
