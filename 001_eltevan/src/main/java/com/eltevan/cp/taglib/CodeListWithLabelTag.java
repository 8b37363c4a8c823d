/*
 * Wraps the output of QuickSelectTag in a labelled pair of table cells. The first cell holds the
 * label, with a red asterisk when required is "true" in any case. The second cell spans colspan
 * columns and holds the parent's output.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.struts.util.ResponseUtils;

public class CodeListWithLabelTag extends QuickSelectTag implements IPublished {
  private static final long serialVersionUID = 5562774441201436719L;
  /**
   * Written verbatim into the colspan attribute of the value cell.
   */
  protected String colspan = "1";
  public int doStartTag() throws JspException {
	StringBuffer sb = new StringBuffer("<td>");
    if ("true".equalsIgnoreCase(required))
    {
    	sb.append("<font color='#FF0000'>*</font>");
    }
    sb.append(label);
    sb.append("</td><td colspan=\"");
    sb.append(colspan);
    sb.append("\"> "); 
    
    ResponseUtils.write(pageContext,sb.toString());    
   
  	// The parent writes its output between the opening and closing value cell tags. Its return
  	// value is ignored, and this tag always includes its body.
  	super.doStartTag();
  	
    ResponseUtils.write(pageContext,"</td>");    
    
    return Tag.EVAL_BODY_INCLUDE;
  }
  
  public String getColspan() {
    return colspan;
  }

  public void setColspan(String colspan) {
    this.colspan = colspan;
  }
}
