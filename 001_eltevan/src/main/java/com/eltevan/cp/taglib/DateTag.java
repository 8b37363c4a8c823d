/*
 * Prints the current date, which DateUtil formats with the pattern "yyyy-mm-dd", inside a label
 * element. It always skips the body.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.util.DateUtil;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class DateTag extends TagSupport implements IPublished
{
	private static final long serialVersionUID = -8246375294754065408L;
	private String property;
	
	public DateTag()
	{
		super();
	}

	public int doStartTag() throws JspException
	{
	  // Any exception while formatting or writing is printed, and the page continues without the
	  // date.
	  try
    {
      JspWriter out = pageContext.getOut();	
      String currentDate = DateUtil.getCurrentDate_String("yyyy-mm-dd");
      out.print("<label>");
      out.print(currentDate);
      out.print("</label>");
      
    }
    catch (Exception e)
    {
       e.printStackTrace();
    }
		return SKIP_BODY;
	}

	public String getProperty()
	{
		return property;
	}
	
	public void setProperty(String property)
	{
		this.property = property;
	}
}
