/*
 * Writes the session user's organization name inside a label; doStartTag outputs what renderOrg
 * builds and skips the body.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.sys.IUser;
import com.eltevan.leaf.util.UserSessionUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.ResponseUtils;

public class OrgTag extends TagSupport implements IPublished {
	private static final long serialVersionUID = -2740944902151218391L;

	private String property;

	public int doStartTag() throws JspException {
		ResponseUtils.write(this.pageContext, renderOrg().toString());
		return Tag.SKIP_BODY;
	}

	public String getProperty() {
		return property;
	}

	/**
	 * Renders the session user's organization name as a label.
	 */
	protected StringBuffer renderOrg() {
		// Nothing here catches exceptions, so a failing user lookup or a null user makes
		// doStartTag throw instead of writing.
		IUser user = UserSessionUtil.getSessionUser((HttpServletRequest) pageContext.getRequest());
		String head = user.getOrgName();
		// A missing organization name gives an empty label, unlike OperatorTag, which writes
		// &nbsp;.
		if (head == null) {
			head = "";
		}

		StringBuffer results = new StringBuffer();
		results.append("<label>");
		results.append(head);
		results.append("</label>");

		return results;
	}

	public void setProperty(String property) {
		this.property = property;
	}
}
