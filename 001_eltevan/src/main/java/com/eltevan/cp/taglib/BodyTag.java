/*
 * Wraps the tag body in a body element with zero margins, writing the opening tag at start and the
 * closing tag at end.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.ResponseUtils;

public class BodyTag extends TagSupport implements IPublished{
    
	private static final long serialVersionUID = 6123496832889546161L;

	/**
	 * Closes the body opened in doStartTag. Returns EVAL_PAGE so the rest of the page is
	 * evaluated.
	 */
	public int doEndTag()
        throws JspException
    {
        ResponseUtils.write(pageContext, "</body>");
        return EVAL_PAGE;
    }

    public int doStartTag()
        throws JspException
    {
        // The onload handler calls page_init(), so every page using this tag must define that
        // JavaScript function.
        StringBuffer buff = new StringBuffer("<body leftmargin=\"0\" topmargin=\"0\" onload=\"page_init() \">");
        ResponseUtils.write(pageContext,buff.toString());
        return EVAL_BODY_INCLUDE;
    }

    public void release()
    {
        super.release();
    }
}
