package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.util.ResponseUtils;

public class DownloadFileTag extends TagSupport implements IPublished
{
  private static final long serialVersionUID = 3581407066207680184L;
  private String attribute;
  private String fileid;
  /**
   * A blank fileid falls back to the attribute named by attribute. The looked-up value is kept
   * for this use only, so a reused instance looks it up again.
   */
  public int doStartTag() throws JspException
  {
      String fileid = this.fileid;
      StringBuffer pw = new StringBuffer();
      if (StringUtils.isBlank(fileid) 
          && StringUtils.isNotBlank(attribute))
      {
          fileid = (String) pageContext.findAttribute(attribute);
      }
      // The iframe is only written when a non-blank fileid is present.
      if (StringUtils.isNotBlank(fileid))
      {
          pw.append("<iframe src=\"");
          pw.append(((HttpServletRequest)pageContext.getRequest())
                  .getContextPath())
              .append("/downloadServlet?fileid=")
              .append(fileid).append("\"></iframe>");
          ResponseUtils.write(pageContext, pw.toString());
      }
      // The body is included whether or not a file id was found.
      return EVAL_BODY_INCLUDE;
  }
  public String getAttribute()
  {
      return attribute;
  }
  
  public String getFileid()
  {
      return fileid;
  }
  
  public void release()
  {
      super.release();
  }
  
  public void setAttribute(String attribute)
  {
      this.attribute = attribute;
  }
  
  public void setFileid(String fileid)
  {
      this.fileid = fileid;
  }
  
}
