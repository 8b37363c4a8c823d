/*
 * Struts button that emits its output at the end tag: first shortcut-key includes and a script
 * built by ShortcutKeyUtil from the button's value and onclick, then the parent's button markup.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.html.ButtonTag;
import org.apache.struts.util.ResponseUtils;

public class ShortcutButtonTag extends ButtonTag implements IPublished {
	private static final long serialVersionUID = 3392225551989809053L;

	public int doEndTag() throws JspException {
		StringBuffer results = new StringBuffer();
		// 加入快捷键支持js
		results.append(ShortcutKeyUtil.shortcutIncludes(pageContext));
		results
				.append(ShortcutKeyUtil.shortcutScript(value, getOnclick()));// 加入快捷键func
		ResponseUtils.write(pageContext, results.toString());

		// The parent's return value is ignored; the rest of the page always renders.
		super.doEndTag();

		return (EVAL_PAGE);
	}

	public int doStartTag() throws JspException {
		return (EVAL_BODY_INCLUDE);
	}

	public void release() {
		super.release();
	}
}
