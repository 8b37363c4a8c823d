/*
 * Supplies code dropdown tags with the key, type, required, label and quick-select settings, the
 * logic that picks the selected value, and the HTML built from the code list for type through
 * TagUtil. Subclasses call renderSelect to write the select element.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.util.CodeListUtil;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.html.BaseHandlerTag;

/**
 * 代码下拉框标签的基类：type 是表单属性名，也是代码类别(大写)；
 * 选中的值为 key，没有 key 时取表单中 type 属性的值。
 */
public abstract class AbstractCodeListTag extends BaseHandlerTag implements IPublished {
	private static final long serialVersionUID = 2418869251043786170L;

	/** 选中的代码值 */
	protected String key;

	/** 表单属性名，大写后为代码类别 */
	protected String type;

	/** 是否必输："true"必输 */
	protected String required;

	/** 标签名称 */
	protected String label;

	/** 是否快速选择框 */
	protected boolean isQuickSelect;

	/** 选中的值 */
	protected String getSelectValue() {
		// An explicit key wins even when empty; only a null key falls back to the form property
		// named by type.
		if (key != null)
			return key;
		return TagUtil.getPropertyValue(pageContext, type);
	}

	/** 代码下拉框的html */
	protected String renderSelect() throws JspException {
		// Passes type both as the code-list source and as the field name, plus the inherited id
		// and event handlers.
		return TagUtil.renderSelect(CodeListUtil.getBizCode(pageContext, null, type), type, label, required,
				getSelectValue(), id, prepareEventHandlers(), isQuickSelect, null);
	}

	public void release() {
		// JSP containers may reuse tag instances, so every attribute goes back to its default here
		// so that none carries over to the next use.
		super.release();
		key = null;
		type = null;
		required = null;
		label = null;
		isQuickSelect = false;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setIsQuickSelect(boolean isQuickSelect) {
		this.isQuickSelect = isQuickSelect;
	}
}
