/*
 * Prints value inside a font element of the given color, which is red by default, and always skips
 * the tag body. An IOException while writing is printed as a stack trace instead of being thrown.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class ColorTag extends TagSupport implements IPublished
{
	private static final long serialVersionUID = 2376480654459515381L;
	/**
	 * Printed as it is, without HTML filtering.
	 */
	private String value = "";
	private String color = "#FF0000";
	
	public ColorTag()
	{
		super();
	}
	
	public int doStartTag() throws JspException
	{
		try
		{
			JspWriter out = pageContext.getOut();
			out.print(new StringBuffer("<font color='").append(color).append("'>")
					.toString());
			out.print(value);
			out.print("</font>");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return SKIP_BODY;
	}

	public String getColor()
	{
		return color;
	}
	
	public String getValue()
	{
		return value;
	}
	
	public void setColor(String color)
	{
		this.color = color;
	}
	
	public void setValue(String value)
	{
		this.value = value;
	}
}
