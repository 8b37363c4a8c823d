/*
 * Builds an image tag whose source points at the application's download servlet, choosing the file
 * id from the fileid attribute, then from a scoped attribute named by attribute, then from a bean
 * property looked up through name and property. With a non-blank id, src becomes contextPath +
 * "/downloadServlet?fileid=" + id and ImgTag renders the image; without one, a label is written
 * instead and src is nulled, which doEndTag checks. doStartTag clears its inputs at the end so a
 * reused tag instance starts the next use empty.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.taglib.html.ImgTag;
import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

public class LeafImgTag extends ImgTag implements IPublished {
	private static final long serialVersionUID = 7541957192156490484L;

	private static final Logger logger = Logger.getLogger(LeafImgTag.class);

	protected String attribute;

	protected String fileid;

	public int doStartTag() throws JspException {
		StringBuffer sb = new StringBuffer();

		// fileid as first priority
		if (StringUtils.isBlank(this.fileid)
				&& StringUtils.isNotBlank(this.attribute)) {
			logger.info("Get fileid form attribute set ...");
			// findAttribute searches page, request, session and application scopes in turn; a
			// non-String value there fails the cast.
			this.fileid = (String) pageContext.findAttribute(attribute);
		}

		// Runs only when neither fileid nor the named attribute gave a non-blank id.
		if (StringUtils.isBlank(this.fileid)
				&& StringUtils.isNotBlank(this.property)) {
			logger.info("Get fileid form property set ...");
			// 'lookup' from property
			Object value = RequestUtils.lookup(pageContext, this.name,
					this.property, null); // Value or null
			// A missing bean value becomes "", so filter gets a string and the blank check below
			// routes to the no-image label.
			if (value == null) {
				value = "";
			}
			// filter HTML-escapes the value before it goes into the URL.
			this.fileid = ResponseUtils.filter(value.toString());

			// try from 'fileid'
			if (this.fileid == null) {
				this.fileid = (String) pageContext.findAttribute("fileid");
			}
		}

		boolean flag = true;

		if (StringUtils.isNotBlank(this.fileid)) {
			logger.info("Get src form fileid set ...");

			String contextPath = ((HttpServletRequest) pageContext
					.getRequest()).getContextPath();
			// For context path "/app" and id "42", src is "/app/downloadServlet?fileid=42".
			sb.append(contextPath).append("/downloadServlet?fileid=").append(
					this.fileid);

			this.src = sb.toString();
		} else {
			logger
					.error("Leaf img tag : no property set for fileid, property, attribute !");
			ResponseUtils.write(pageContext, "<label>没有图片</label>");
			this.src = null;

			flag = false;
		}

		// src is deliberately not cleared here, since the log line and doEndTag still read it.
		this.property = null;
		this.name = null;
		this.attribute = null;
		this.fileid = null;

		logger.info(new StringBuffer("Leaf img tag end, the src is : ").append(
				this.src).toString());

		// The body is included whether or not an image was found; only the parent's start logic is
		// skipped.
		if (flag) {
			super.doStartTag();
		}

		return EVAL_BODY_INCLUDE;
	}

	/**
	 * ImgTag writes the img element here, so a tag without a file id writes nothing more than the
	 * label.
	 */
	public int doEndTag() throws JspException {
		if (this.src == null)
			return EVAL_PAGE;
		return super.doEndTag();
	}

	public String getAttribute() {
		return attribute;
	}

	public String getFileid() {
		return fileid;
	}

	public void release() {
		super.release();
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}
}
