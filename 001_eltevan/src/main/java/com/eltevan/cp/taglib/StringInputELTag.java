package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;

import javax.servlet.jsp.JspException;

import org.apache.struts.util.ResponseUtils;

/**
 * String input field tag
 * 
 */
public class StringInputELTag extends StringInputTag implements IPublished{

	private static final long serialVersionUID = -4647662672865539265L;

	/**
	 * Start the tag processing and render field
	 */
	public int doStartTag()
		throws JspException {
		ResponseUtils.write(pageContext, renderStringInput());
		return EVAL_BODY_INCLUDE;
	}
	
	/**
	 * Get the string input value
	 */
	public String getStringInputValue(){
		if (value!=null) {
			// A value beginning with "${" is resolved and escaped by TagUtil. Any other literal
			// value is escaped as given.
			if (value.startsWith("${")){
				return TagUtil.getELPropertyValue(pageContext,this,value);
			}
		    return ResponseUtils.filter(value); 
		}
        // A password field with no explicit value and redisplay off renders empty.
        if (!redisplay && "password".equals(type))
            return ""; 
		return TagUtil.getPropertyValue(pageContext, property);
	}
    public void release() {
        super.release();
    }
 }
