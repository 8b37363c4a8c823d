/*
 * Builds the HTML of a text input from the inherited Struts text tag attributes, taking the value
 * from the subclass instead of the form bean.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.html.TextTag;

/**
 * 文本输入框标签的基类：输入框的值由子类的 getStringInputValue 给出。
 */
public abstract class StringInputTag extends TextTag implements IPublished {
	private static final long serialVersionUID = -3306233938003453125L;

	/** 输入框的值(已转义) */
	public abstract String getStringInputValue();

	/** 输入框的html */
	protected String renderStringInput() throws JspException {
		StringBuffer results = new StringBuffer("<input type=\"");
		results.append(type);
		results.append("\" name=\"");
		// For indexed tags the name gets the index prefix before the property, as Struts text tags
		// do.
		if (indexed)
			prepareIndex(results, name);
		results.append(property);
		results.append("\"");
		if (accesskey != null)
			results.append(" accesskey=\"").append(accesskey).append("\"");
		if (maxlength != null)
			results.append(" maxlength=\"").append(maxlength).append("\"");
		if (cols != null)
			results.append(" size=\"").append(cols).append("\"");
		if (tabindex != null)
			results.append(" tabindex=\"").append(tabindex).append("\"");
		results.append(" value=\"");
		// Inserted exactly as returned, so the subclass must escape quotes and markup itself.
		results.append(getStringInputValue());
		results.append("\"");
		// Event handlers and styles follow the value, and getElementClose ends the tag.
		results.append(prepareEventHandlers());
		results.append(prepareStyles());
		results.append(getElementClose());
		return results.toString();
	}
}
