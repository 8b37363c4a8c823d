/*
 * A JSP tag that writes the start of an HTML page in a single write: a head with a title and a
 * self-targeting base, then a stylesheet link, a globals script, the shared prototype script, an
 * optional dialog-fix script and any extra scripts listed in otherJS. Each URL comes from Struts
 * RequestUtils.computeURL, and a failure there stops the tag before anything is written.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.leaf.web.util.LeafTagUtils;

import java.net.MalformedURLException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

public class BaseTag extends TagSupport implements IPublished{

	private static final long serialVersionUID = -4678694344740031957L;
	private String pageTitle;
    /**
     * Comma-separated names of extra scripts; null means none are added.
     */
    private String otherJS = null;
    /**
     * Passed as the forward argument of computeURL, so it must name a Struts forward; an unknown
     * forward raises MalformedURLException.
     */
    private String css = "css";
    protected boolean isDialog;

    /**
     * Writes the head markup, stylesheet and scripts, then returns EVAL_BODY_INCLUDE so the
     * tag body is still rendered.
     */
    public int doStartTag()
        throws JspException
    {
        // The default is stored back into the field, so it stays set if the same handler instance
        // is reused without a new title.
        if(StringUtils.isEmpty(pageTitle))
            pageTitle = GlobalNames.DEFAULT_PAGE_TITLE;
        String jsurl = null;
        String globalsurl = null;
        try
        {
            jsurl = RequestUtils.computeURL(pageContext, getCss(), null, null, null, null, null, false);
            globalsurl = RequestUtils.computeURL(pageContext, "globals", null, null, null, null, null, false);
            StringBuffer buff = new StringBuffer("<head><title>");
            buff.append(pageTitle).append("</title>  <base target = '_self'>");
            
            buff.append("</head>");
            
            buff.append("<link href='");
            buff.append(jsurl);
            buff.append("' rel='stylesheet' type='text/css'>");
            buff.append("<script src='");
            buff.append(globalsurl);
            buff.append("'></script>");
            
            
            
            //把公共的原型化封装函数装载进来
            LeafTagUtils.outputJsFile(buff, pageContext, "/js/prototype.js");
            
            // The fix script is written before the inline fixDialog() call so that the function
            // exists when the call runs.
            if(isDialog)
            {
                LeafTagUtils.outputJsFile(buff, pageContext,"/js/ieDialogsFix.js");
                buff.append("<SCRIPT LANGUAGE=\"JavaScript\">");
                buff.append("\t<!--\n fixDialog();\n //-->");
                buff.append("</SCRIPT>");
            }
            
            if(this.getOtherJS()!=null){
                // Pieces are not trimmed: otherJS = "a, b" resolves forwards "a" and " b", the
                // second with a leading space.
                String[] other = this.getOtherJS().split(",");
                //写入其他的公共js文件
                if(other.length>0){
                    for(int i=0;i<other.length;i++){
                        String other_url = RequestUtils.computeURL(pageContext, other[i], null, null, null, null, null, false);
                        buff.append("<script src='");
                        buff.append(other_url);
                        buff.append("'></script>");
                    }
                }
            
            }
            
            // Output is written only after every URL resolved, so a failed lookup leaves the
            // response without a partial head.
            ResponseUtils.write(pageContext, buff.toString());
            
            
        }
        catch(MalformedURLException e)
        {
            // The exception is saved in the request for Struts error handling before being
            // rethrown wrapped.
            RequestUtils.saveException(pageContext, e);
            throw new JspException(e);
        }
        return EVAL_BODY_INCLUDE;
    }

    public String getCss()
    {
        return css;
    }

    public boolean getIsDialog()
    {
        return isDialog;
    }

    public String getOtherJS()
    {
        return otherJS;
    }

    public String getPageTitle()
    {
        return pageTitle;
    }

    public void release()
    {
        super.release();
    }

    public void setCss(String css)
    {
        this.css = css;
    }

    public void setIsDialog(boolean isDialog)
    {
        this.isDialog = isDialog;
    }

    public void setOtherJS(String otherJS)
    {
        this.otherJS = otherJS;
    }

    public void setPageTitle(String pageTitle)
    {
        this.pageTitle = pageTitle;
    }

    
}
