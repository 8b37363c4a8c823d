package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.html.TextTag;
import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

/**
 * Custom tag to render a labelled text input box which has a button to trigger
 * some other action.
 * 
 * <p>
 * <i>Tag Attributes:</i>
 * <br><br>
 * <ol>
 * <li><b>
 *     onRbuttonclick:</b>    JavaScript code for button click action</li><br>
 * <li>HTML attributes of native html:text tag are also supported by the tag. </li>
 * </p>
 */
public class StringInputLabelButtonTag extends TextTag implements IPublished{
	
	private static final long serialVersionUID = 3648889023520358136L;

	/**
	 * Whether the field is required; "true" adds a red asterisk to the label
	 */
	protected String required;

	/**
	 * Label text shown in front of the field
	 */
	protected String label;
	
	/**
	 * Number of column to occupy by the field
	 */
	protected String colspan = "1";

	/**
	 * JavaScript code for the button click action
	 */
	protected String onRbuttonclick;

	/**
	 * Percentage of field width given to the button
	 */
	protected String buttonwidthpercent = "15";

	/**
	 * Whether field is disabled
	 */
	protected String disable = "false";

	/**
	 * Render the field when tag processing starts
	 */
	public int doStartTag()
		throws JspException {
		// The disabled form renders no text box. A hidden input still submits the value, and a
		// plain label shows it.
		if( "true".equalsIgnoreCase(disable)) {
			StringBuffer sb = new StringBuffer();
			sb.append("<td>");
			if( "true".equalsIgnoreCase(required)) {
				sb.append("<font color='#FF0000'>*</font>");
			}
			sb.append(label);
			sb.append("</td><td colspan=\"");
			sb.append(colspan);
			sb.append("\">");
			//process input value
			sb.append("<input type = 'hidden' name='");
			if (indexed)
				prepareIndex(sb, name);
			sb.append(property);
			sb.append("' value=\"");
			if (this.value!=null) {
		        // The escaped text is stored back into this.value, so both the hidden input and
		        // the label use the same filtered value. It is cleared once written, so a reused
		        // handler shows its own value.
		        this.value = ResponseUtils.filter(this.value);
			}else if (this.redisplay || !"password".equals(this.type)){
		        // A null scope makes lookup search every scope. Unlike the editable branch, a
		        // JspException here propagates out of the tag.
		        Object value=RequestUtils.lookup(pageContext,name,property,null);
	            if (value==null)
	                value=""; 
	            this.value = ResponseUtils.filter(value.toString());
			}
			sb.append(this.value);
			sb.append("\" />");
			sb.append("<label>");
			sb.append(this.value);
			sb.append("</label>");
			this.value = null;
	        ResponseUtils.write(pageContext, sb.toString());
			return EVAL_BODY_INCLUDE;
		}
		StringBuffer sb = new StringBuffer("<td>");
		if( "true".equalsIgnoreCase(required)) {
			sb.append("<font color='#FF0000'>*</font>");
		}
		sb.append(label);
		sb.append("</td><td nowrap colspan=\"");
		sb.append(colspan);
		sb.append("\">");
		sb.append("<table><tr><td nowrap><input type=\"");
		sb.append(type);
		sb.append("\" name=\"");
		// For indexed tags, prepareIndex writes the bean name and iteration index before the
		// property name.
		if (indexed)
			prepareIndex(sb, name);
		sb.append(property);
		sb.append("\"");
	    if (accesskey != null) {
	      sb.append(" accesskey=\"");
	      sb.append(accesskey);
	      sb.append("\"");
	    }
	    if (label != null) {
	      sb.append(" label=\"");
	      sb.append(label);
	      sb.append("\"");
	    }
		if (accept != null){
			sb.append(" accept=\"");
			sb.append(accept);
			sb.append("\"");
		}
		if (required != null){
			sb.append("  required=\"");
			sb.append(required);
			sb.append("\"");
		}
		if (disable != null){
			sb.append(" disable=\"");
			sb.append(disable);
			sb.append("\"");
		}
	    if (maxlength != null) {
	      sb.append(" maxlength=\"");
	      sb.append(maxlength);
	      sb.append("\"");
	    }
	    if (cols != null) {
	      sb.append(" size=\"");
	      sb.append(cols);
	      sb.append("\"");
	    }
	    if (tabindex != null) {
	      sb.append(" tabindex=\"");
	      sb.append(tabindex);
	      sb.append("\"");
	    }
		sb.append(" value=\"");
	    if (value!=null){
	        sb.append(ResponseUtils.filter(this.value));
	    }else if (redisplay || !"password".equals(type)){
	        Object value=null;
	        // A failed lookup falls back to an empty value instead of aborting the page.
	        try{
		        value=RequestUtils.lookup(pageContext,name,property,null);	
	        }catch(JspException e){
	        	value = "";
	        }
	        if (value==null)
	            value=""; 
	        sb.append(ResponseUtils.filter(value.toString()));
	    }
	    sb.append("\"");
	    sb.append(prepareEventHandlers());
	    sb.append(prepareStyles());
	    // The input gets the width the button does not use. For example, the default 15 gives
	    // width:85%. A non-numeric buttonwidthpercent throws NumberFormatException.
	    int percent = 100 - Integer.parseInt(buttonwidthpercent);
	    sb.append(new StringBuffer(" class=\"text\" style=\"width:").append(percent).append("%\"").toString());
		// getElementClose ends the input tag before the button is appended in the same cell.
		sb.append(getElementClose());
		sb.append("<button class='colorTextButton' ");
		if( onRbuttonclick != null && onRbuttonclick.length() > 0) {
			// The handler is written without surrounding quotes, so it must be a single token or
			// carry its own quotes.
			sb.append(new StringBuffer(" onclick=").append(onRbuttonclick).toString());
		}
		sb.append(" >...</button>");
		sb.append("</td></tr></table></td>");
        ResponseUtils.write(pageContext, sb.toString());
		return EVAL_BODY_INCLUDE;
	}
	//~ ----------------------------ATTRIBUTE properties-----------------------
	
	/**
	 * @return Returns the buttonwidthpercent.
	 */
	public String getButtonwidthpercent() {
		return buttonwidthpercent;
	}
	/**
	 * @return Returns the colspan.
	 */
	public String getColspan() {
		return colspan;
	}
	/**
	 * @return Returns the disable.
	 */
	public String getDisable() {
		return disable;
	}
	/**
	 * @return Returns the label.
	 */
	public String getLabel() {
		return label;
	}
	/**
	 * @return Returns the onRbuttonclick.
	 */
	public String getOnRbuttonclick() {
		return onRbuttonclick;
	}
	/**
	 * @return Returns the required.
	 */
	public String getRequired() {
		return required;
	}
	/**
	 * @param buttonwidthpercent The buttonwidthpercent to set.
	 */
	public void setButtonwidthpercent(String buttonwidthpercent) {
		this.buttonwidthpercent = buttonwidthpercent;
	}
	/**
	 * @param colspan The colspan to set.
	 */
	public void setColspan(String colspan) {
		this.colspan = colspan;
	}
	/**
	 * @param disable The disable to set.
	 */
	public void setDisable(String disable) {
		this.disable = disable;
	}
	/**
	 * @param label The label to set.
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * @param onRbuttonclick The onRbuttonclick to set.
	 */
	public void setOnRbuttonclick(String onRbuttonclick) {
		this.onRbuttonclick = onRbuttonclick;
	}
	/**
	 * @param required The required to set.
	 */
	public void setRequired(String required) {
		this.required = required;
	}
 }
