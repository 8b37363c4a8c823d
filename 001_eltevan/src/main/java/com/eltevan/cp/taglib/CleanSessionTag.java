/*
 * Removes attributes from session scope when the tag starts, in three steps: all module form beans
 * when a request flag allows, the listed names when force is true, and the Struts html bean key
 * every time. It writes no output and always includes its body.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.config.FormBeanConfig;
import org.apache.struts.util.RequestUtils;

public class CleanSessionTag extends TagSupport implements IPublished{

	private static final long serialVersionUID = -6002223986661440418L;
	private String names = "";
    private String force = "false";
    
    /**
     * Attributes are removed from session scope. The Struts form bean key is always removed, even
     * when neither clearing branch runs.
     */
    public int doStartTag()
        throws JspException
    {
        // findAttribute looks through page, request, session and application scope in turn; the
        // flag must be a String equal to true in any case.
        if("true".equalsIgnoreCase((String)pageContext.findAttribute(GlobalNames.CAN_CLEAR_FORM)))
        {
            FormBeanConfig formBeanS[] = RequestUtils.getModuleConfig(pageContext).findFormBeanConfigs();
            for(int i = 0; i < formBeanS.length; i++)
            {
                String name = formBeanS[i].getName();
                pageContext.removeAttribute(name, PageContext.SESSION_SCOPE);
            }

        }
        if("true".equalsIgnoreCase(force))
        {
            // Names are split on commas without trimming, so names="a,b" removes a and b, while
            // "a, b" removes a and " b".
            String forceSet[] = names.split(",");
            for(int i = 0; i < forceSet.length; i++)
            {
                String name = forceSet[i];
                pageContext.removeAttribute(name, PageContext.SESSION_SCOPE);
            }

        }
        pageContext.removeAttribute("org.apache.struts.taglib.html.BEAN", PageContext.SESSION_SCOPE);
        return EVAL_BODY_INCLUDE;
    }

    public String getForce()
    {
        return force;
    }

    public String getNames()
    {
        return names;
    }

    public void release()
    {
        super.release();
        // After release force is null, which the equalsIgnoreCase check treats as not true.
        names = null;
        force = null;
    }

    public void setForce(String force)
    {
        this.force = force;
    }

    public void setNames(String names)
    {
        this.names = names;
    }


}
