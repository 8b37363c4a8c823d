/*
 * Writes a read-only textarea named after the tag's property, followed by an Add button and a
 * Clear button. It does this in place of the text input rendered by its Struts TextTag parent.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.html.TextTag;
import org.apache.struts.util.ResponseUtils;

public class UserListButtonTag extends TextTag implements IPublished {
	private static final long serialVersionUID = -2837870265437124019L;
	protected String onRbuttonclick;
	/**
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException {
		StringBuffer htmlTag = new StringBuffer("");
		htmlTag.append("<textarea name='").append(this.property);
		htmlTag.append("' cols='40' rows='4' readonly='true' ");
        htmlTag.append("ids='' groupids=''></textarea>\n");
		htmlTag.append("<button class='buttonGray' ");
		String clearjs="";
		
		// The Clear handler is the Add handler with its first TagaddUser replaced by TagclearUser,
		// so TagaddUser('f') becomes TagclearUser('f'). replaceFirst reads that pattern as a
		// regular expression. Without onRbuttonclick, neither button gets an onclick.
		if (onRbuttonclick != null && onRbuttonclick.length() > 0) {
			htmlTag.append(new StringBuffer(" onclick="+ onRbuttonclick));
			clearjs=onRbuttonclick.replaceFirst("TagaddUser", "TagclearUser");
		}
		htmlTag.append(" >添加...</button>");
		htmlTag.append("<button class='buttonGray' ");
		if (clearjs!=null && !"".equals(clearjs)){
			htmlTag.append("onclick=");
			htmlTag.append(clearjs);
		}
		htmlTag.append(" >清除...</button>");

		// 将生成的HTML代码输出
		ResponseUtils.write(pageContext, htmlTag.toString());
		// 继续执行后面的标记.
		return EVAL_BODY_INCLUDE;
	}

	public String getOnRbuttonclick() {
		return onRbuttonclick;
	}

	public void setOnRbuttonclick(String onRbuttonclick) {
		this.onRbuttonclick = onRbuttonclick;
	}

}
