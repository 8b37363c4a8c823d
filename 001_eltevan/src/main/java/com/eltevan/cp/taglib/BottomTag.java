/*
 * Writes a page footer: a thin grey rule at 90% width, then a full-width table with two centred
 * rows of fixed text and an empty spacer row.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.ResponseUtils;

public class BottomTag extends TagSupport implements IPublished{

	private static final long serialVersionUID = -1438654540702223345L;

	/**
	 * Writes a fixed footer with no attributes to vary. Returns EVAL_BODY_INCLUDE.
	 */
	public int doStartTag()
        throws JspException
    {
        StringBuffer buff = new StringBuffer("<hr color='#999999' size='1' align='center' width='90%'>");
        buff.append("<TABLE width='100%'><TR><TD align='center'>");
        buff.append("示例科技公司");
        buff.append("</TD></TR><TR><TD align='center'>");
        buff.append("示例市示例区示例路1号");
        buff.append("</TD></TR><TR><TD>&nbsp;</TD></TR></TABLE>");
        // Written at start-tag time, so the footer appears before any body content the tag
        // encloses.
        ResponseUtils.write(pageContext, buff.toString());
        return EVAL_BODY_INCLUDE;
    }

    public void release()
    {
        super.release();
    }
}
