package com.eltevan.leaf.verifycode;

import com.eltevan.commons.IPublished;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts.util.ResponseUtils;

/**
 * 显示验证码图片
 */
public class VerifycodeTag extends BodyTagSupport implements IPublished {
	private static final long serialVersionUID = 114405530532351026L;
	/**
	 * 是否显示验证码图片的开关，值固定为"false"
	 */
	private final String enabled = "false";

	/**
	 * the end of tag
	 * 
	 * @return int
	 * @exception JspException
	 */
	public int doEndTag() throws JspException {
		final StringBuffer outHtml = new StringBuffer();

		if ("false".equals(enabled)) {
			outHtml.append("<img src=\"").append(
					((HttpServletRequest) pageContext.getRequest())
							.getContextPath()).append("/verifyCode\"/>");
		}

		ResponseUtils.write(pageContext, outHtml.toString());
		return EVAL_PAGE;
	}

	/**
	 * the start of tag
	 * 
	 * @return int
	 */
	public int doStartTag() {
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * set the value to release properties
	 */
	public void release() {
		super.release();
	}
}
