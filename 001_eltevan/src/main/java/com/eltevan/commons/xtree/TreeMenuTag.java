/*
 * Writes a ready-made tree menu into the page: the webFXTreeConfig header from BaseTreeTagUtil,
 * then the script text stored under contentKey, then the closing tag.
 */
package com.eltevan.commons.xtree;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 仅用于显示从请求中传过来的一个菜单树！
 * 
 * 
 */
public class TreeMenuTag extends TagSupport implements IPublished {


	private static final long serialVersionUID = -1927936195583126250L;

	private String contentKey = GlobalNames.MENU_XML;

	public int doStartTag() throws JspException {

		JspWriter out = pageContext.getOut();

		try {

			BaseTreeTagUtil.outputHead(out, pageContext, "");

			// findAttribute searches page, request, session and application scope in turn, so the
			// menu may be stored in any of them.
			out.print(pageContext.findAttribute(getContentKey()));

			BaseTreeTagUtil.ouputTail(out);

		} catch (IOException e) {

			e.printStackTrace();

		}

		return SKIP_BODY;

	}

	public String getContentKey() {
		return contentKey;
	}

	public void setContentKey(String contentKey) {
		this.contentKey = contentKey;
	}

}
