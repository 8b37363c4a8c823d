/*
 * Writes the script that creates the client-side WebFXLoadTree: the header from BaseTreeTagUtil,
 * then a constructor call whose label and treeServlet URL depend on the property attribute, then a
 * document.write of the tree, then the footer.
 */
package com.eltevan.commons.xtree;

import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.taglib.TagUtil;
import com.eltevan.leaf.CurrentUser;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * @Note <p>标签实现类。</p> 
 */
public class TreeTagImpl extends TreeTag {
	
	/**
	 * @Fields <code>serialVersionUID</code>
	 */
	private static final long serialVersionUID = -5476929573814447285L;

	/** 
	 * doEndTag
	 * @return
	 * @throws JspException
	 */
	public int doEndTag () throws JspException {
		// EVAL_PAGE lets the rest of the JSP continue after the tag.
		return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
	}

	/** 
	 * doStartTag 
	 * @return
	 * @throws JspException
	 */
    public int doStartTag () throws JspException {
		JspWriter out = pageContext.getOut ();
		try {
			BaseTreeTagUtil.outputHead (out, pageContext, getImgUrl ());
			
			out.print ("var regionTree = new WebFXLoadTree(\"");
			
			// An unrecognised property leaves the label empty but still builds the URL.
			if (getProperty ().equals ("region")) 
				out.print ("区域");
			else if (getProperty ().equals ("workType")) 
				out.print ("工种");
			else if (getProperty ().equals ("sysf")) 
				out.print ("权限列表");
			else if (getProperty ().equals ("group")) 
				out.print ("机构列表");
			out.print ("\", \"");
			
			out.print (TagUtil.getContextPath (pageContext));
			out.print ("/treeServlet?tree=");
			out.print (getProperty ());
			if (getProperty ().equals ("group")) {
				out.print ("&key=root");
			} else if (getProperty ().equals ("workType")) {
				out.print ("&key=root");
			} else if (getProperty ().equals ("sysf")) {
				out.print ("&key=root");
			} else if (getProperty ().equals ("region")) {
				CurrentUser currentUser = (CurrentUser) pageContext.getSession ()
						.getAttribute (GlobalNames.CURRENT_USER);
				String regionid = currentUser.getUser ().getRegionid ();
				String rate = currentUser.getUser ().getRate ();
				// Root is used when rate is null, empty or 0, since the endsWith calls are true
				// only for those values, or when regionid is blank. Otherwise the tree starts at
				// the user's region: rate 2 with regionid 3301 gives &key=3301.
				if (rate == null || "".endsWith (rate) || "0".endsWith (rate)) {
					out.print ("&key=root");
				} else {
					if (regionid == null || "".equals(regionid.trim())) {
						out.print ("&key=root");
					} else {
						out.print ("&key=" + regionid);
					}
				}
			}
			// The condition is appended untrimmed, and only when it has non-blank text.
			if (getCondition () != null && !"".equals (getCondition ().trim ()))
				out.print ("&condition=" + getCondition ());
			out.print ("\");");
			out.print ("document.write(regionTree);");
			BaseTreeTagUtil.ouputTail (out);
		} catch (IOException e) {
			// Write errors are only printed, and SKIP_BODY is still returned, so the tag body is
			// never evaluated.
			e.printStackTrace ();
		}
		return javax.servlet.jsp.tagext.Tag.SKIP_BODY;
	}
}
