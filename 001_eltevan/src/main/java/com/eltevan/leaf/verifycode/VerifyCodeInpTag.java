/*
 * A JSP tag that writes the text input in which the user types the verification code. Its default
 * field name is the same key that `VerfyCodeUtil` reads as the request parameter and compares with
 * the session value.
 */
package com.eltevan.leaf.verifycode;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.html.TextTag;
import org.apache.struts.util.ResponseUtils;

/**
 * 
 * VerifyCodeInpTag is used to handle input tag for verifying code
 * 
 */
public class VerifyCodeInpTag extends TextTag implements IPublished {
	private static final long serialVersionUID = 7010050243351410777L;
	/**
	 * 是否显示验证码域的开关，值固定为"false"
	 */
	private final String enabled = "false";
	private String styleclass;
	/**
	 * Default width of eight characters, written into the size attribute unless the page sets
	 * another.
	 */
	private String size = "8";
	//与后台校验使用同一参数名
	private String name = GlobalNames.VERIFY_CODE;

	/**
	 * Builds the whole input element at end-tag time. Because `enabled` is the constant "false",
	 * the check always passes and the element is always written. With defaults the output carries
	 * `size="8"` and a class taken from `styleclass`; when `styleclass` was never set,
	 * `StringBuffer` appends the text null there.
	 */
	public int doEndTag() throws JspException {
		final StringBuffer outHtml = new StringBuffer();

		if ("false".equals(enabled)) {
			outHtml.append("<input name=\"").append(this.name).append(
					new StringBuffer("\" type=\"text\" size=\"").append(
							this.size).append("\" class=\"").toString()).append(this.styleclass).append(
					"\" title=\"附加码\">");
		}

		ResponseUtils.write(pageContext, outHtml.toString());
		
		return EVAL_PAGE;
	}

	public int doStartTag() {
		// The tag body is passed through as is, so any body content appears before the input
		// written in `doEndTag`.
		return EVAL_BODY_INCLUDE;
	}

	public String getName() {
		return this.name;
	}

	public String getSize() {
		return this.size;
	}

	/**
	 * return stylsclass of tag
	 * 
	 * @return styleclass
	 */
	public String getStyleclass() {
		return this.styleclass;
	}

	/**
	 * Changing the name means `VerfyCodeUtil` will no longer find the typed code under its
	 * expected parameter.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * set stylsclass of tag
	 */
	public void setStyleclass(String styleclass) {
		this.styleclass = styleclass;
	}

}
