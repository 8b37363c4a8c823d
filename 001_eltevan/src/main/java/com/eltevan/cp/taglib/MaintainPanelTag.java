/*
 * Writes a fixed block of HTML: a right-aligned row of four submit buttons, all named method with
 * the values view, add, modify and delete, then a one-pixel divider and a spacer table, then a
 * closing form tag. Because every button shares the name method, the submitted value tells the
 * server which action was pressed. View and modify first run editObj('chk') and delete runs
 * delObj('chk'); a false return from those page scripts cancels the submit. The tag must therefore
 * sit inside a form the page opens but leaves open.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.ResponseUtils;

public class MaintainPanelTag extends TagSupport implements IPublished {
	private static final long serialVersionUID = -5335534152028632666L;

	public int doStartTag() throws JspException {
		StringBuffer results= new StringBuffer();
		results.append("<table width='95%' border='0' align='center' cellpadding='0' cellspacing='0'>");
		results.append("<tr><td height='35' valign='middle'><table width='300' height='21' border='0' ");
		results.append("align='right' cellpadding='0' cellspacing='0'><tr>");
		results.append("<td width='12%' align='center' valign='bottom'  ><input type='submit' name='method'  class='button' value='查看' onclick=\"return editObj('chk')\"/></td>");
		results.append("<td width='1%' align='center' valign='bottom' id='eee'></td>");
		results.append("<td width='12%' align='center' valign='bottom'  ><input type='submit' name='method'  class='button' value='增加' /></td>");
		results.append("<td width='1%' align='center' valign='bottom' id='eee'></td>");
		results.append("<td width='12%' align='center' valign='bottom'  ><input type='submit' name='method'  class='button' value='修改' onclick=\"return editObj('chk')\"/></td>");
		results.append("<td width='1%'></td>");
	    results.append("<td width='12%' align='center' valign='bottom' ><input type='submit' name='method'  class='button' value='删除' onclick=\"return delObj('chk')\"/></td>");
		results.append("<td width='2%'></td>");
        results.append("</tr></table></td></tr></table>");
        results.append("<table width='95%' height='1' border='0' align='center' cellpadding='0' cellspacing='0'>");
        results.append("<tr><td height='1' class='BottomlineColor'></td></tr></table>");
        results.append("<table width='95%' border='0' align='center' cellpadding='0' cellspacing='0'><tr><td height='10'></td></tr></table>");
        // Closes the enclosing form, so anything the body renders afterwards falls outside it.
        results.append("</form>");
        
		ResponseUtils.write(pageContext, results.toString());

		// The body is evaluated after the panel, below the closed form.
		return Tag.EVAL_BODY_INCLUDE;
	}

	public void release() {
		super.release();
	}
}
