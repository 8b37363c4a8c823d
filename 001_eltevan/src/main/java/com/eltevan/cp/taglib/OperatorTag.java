/*
 * Prints the current session user's operator name, taken through UserSessionUtil from the request,
 * inside a label.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.sys.IUser;
import com.eltevan.leaf.util.UserSessionUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class OperatorTag extends TagSupport implements IPublished {
	private static final long serialVersionUID = -2140735718641122613L;

	private String property;

	/**
	 * Prints the session user's operator name in a label. A null name becomes &nbsp; so the label
	 * keeps its space.
	 */
	public int doStartTag() throws JspException {
		try {
			// A null user, a failed lookup or a write error is caught below, printed to standard
			// error and otherwise ignored, so output can stop partway, for example after an
			// opening label.
			IUser user = UserSessionUtil.getSessionUser((HttpServletRequest) pageContext.getRequest());
			JspWriter out = pageContext.getOut();
			out.print("<label>");
			String head = user.getOperatorname();
			if (head == null) {
				head = "&nbsp;";
			}
			out.print(head);
			out.print("</label>");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any body content is never rendered.
		return Tag.SKIP_BODY;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}
}
