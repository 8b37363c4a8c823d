package com.eltevan.cp.taglib;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.commons.actions.PageQueryInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.util.ResponseUtils;

/**
 * Custom tag that renders a choice list from the result set stored in scope.
 * In "query" mode it writes a header table with "add all" / "remove all"
 * entries and a second table with one row per element of the result set,
 * carrying its groupid, empid and operatorname.
 * <br><br>
 * Elements may be beans or Object[] rows; for rows the field positions are
 * taken from the query info in scope.
 */
public class SpecialViewTag extends BodyTagSupport implements IPublished {
	
	private static final long serialVersionUID = -9205132775607754089L;
	
	Log logger = LogFactory.getLog(SpecialViewTag.class);

	/**
	 * View mode of the tag; only "query" renders output
	 */
	protected String mode = "";

	/**
	 * Holds the query info of action
	 */
	protected PageQueryInfo qi = null;

	/**
	 * Name of the result set in the scope
	 */
	protected String resultSet = GlobalNames.QUERY_DATA;

	/**
	 * Start the view rendering
	 */
	public int doStartTag() throws JspException {
		try {
			// Both lookups use findAttribute, which searches page, request, session and
			// application scope in that order. A result-set attribute that is not a Collection
			// throws ClassCastException, which the JspException handler below does not catch.
			this.qi = (PageQueryInfo) pageContext.
					findAttribute(GlobalNames.QUERY_INFO);
			Collection view = (Collection) pageContext.
					findAttribute(getResultSet());
			StringBuffer sb = new StringBuffer("");
			// Mode is matched ignoring case. Any other mode writes an empty string but still
			// evaluates the body.
			if ("query".equalsIgnoreCase(mode)) {
				sb.append("<table id='tableHead' width='95%' border='0' align='center' cellpadding='0'");
				sb.append(" cellspacing='0' class='tableList'>\n");
				
				sb.append("<tr align='center'>\n");
				sb.append("<td height='0' class='listColorA' ");
				sb.append("align='center' isChoice=false ");
				sb.append("onclick=\"ChoseAll()\" ");
				sb.append("onDblClick=\"ChoseAll()\" ");
				sb.append("onMouseOver=\"setClickCss(this,'mosover')\" ");
				sb.append("onMouseOut=\"setClickCss(this,'mosout')\" >\n");
				sb.append("全部添加");
				sb.append("</td></tr>");
				
				sb.append("<tr align='center'>\n");
				sb.append("<td height='0' class='listColorA' ");
				sb.append("align='center' isChoice=false ");
				sb.append("onclick=\"ClearAll()\" ");
				sb.append("onDblClick=\"ClearAll()\" ");
				sb.append("onMouseOver=\"setClickCss(this,'mosover')\" ");
				sb.append("onMouseOut=\"setClickCss(this,'mosout')\" >\n");
				sb.append("全部删除");
				sb.append("</td></tr>");
				
				sb.append("<tr align='center'>\n");
				sb.append("<td height='0' class='listColorA'>");
				sb.append("");
				sb.append("</td></tr>");
				
				sb.append("</table>");
				
				sb.append("<table id='tableChoice' width='95%' border='0' align='center' cellpadding='0'");
				sb.append(" cellspacing='0' class='tableList'>\n");
				// When the result set is missing or empty, tableChoice is still written, but with
				// no rows.
				if (view != null && view.size() > 0) {
					boolean isBean = true;
					if (view != null) {
						Iterator i = view.iterator();
						if (i.hasNext()) {
							// Only the first element decides between bean and Object[] access, so
							// every element must have the same shape.
							if (i.next() instanceof Object[]) {
								isBean = false;
							}
						}
					}
					// Each row becomes a clickable cell. Its HTML id is the empid, and groupid and
					// operatorname are kept as extra attributes for the page scripts.
					for (Iterator iter = view.iterator(); iter.hasNext();) {
						Object element = iter.next();
						
						sb.append("<tr align='center'>\n");
						sb.append("<td height='0' class='listColorA' ");
						sb.append(" align='center' isChoice=false ");
						
						Object groupid = readProperty(isBean, element, "groupid");
						sb.append("groupid='");
						// filter escapes HTML special characters, including quotes, so values
						// cannot break out of the single-quoted attributes.
						sb.append(ResponseUtils.filter(String.valueOf(groupid)));
						sb.append("' ");
						
						Object empid = readProperty(isBean, element, "empid");
						sb.append("id='");
						sb.append(ResponseUtils.filter(String.valueOf(empid)));
						sb.append("' ");
						
						Object operatorname = readProperty(isBean, element, "operatorname");
						sb.append("operatorname='");
						sb.append(ResponseUtils.filter(String.valueOf(operatorname)));
						sb.append("' ");
						
						sb.append("onclick=\"setClickCss(this,'clk')\" ");
						sb.append("onDblClick=\"setClickCss(this,'clk')\" ");
						sb.append("onMouseOver=\"setClickCss(this,'mosover')\" ");
						sb.append("onMouseOut=\"setClickCss(this,'mosout')\" >\n");
						sb.append(ResponseUtils.filter(String.valueOf(operatorname)));
						sb.append("</td></tr>");
					}
				}  
				
				sb.append("</table>");
			} 
			// This runs in every mode, so a non-query tag writes nothing and returns normally.
			ResponseUtils.write(pageContext, sb.toString());
			return EVAL_BODY_INCLUDE;
		} catch (JspException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Reads a named value from a bean or an Object[] row; returns "" when it is
	 * missing or cannot be read.
	 */
	private Object readProperty(boolean isBean, Object element, String propertyName){
		// Any failure is logged and swallowed. This includes a missing getter, a null qi, or a
		// field index outside the row. The caller then gets "" and the row is still rendered.
		Object result = null;
		try {
			if(isBean) {			
				result = PropertyUtils.getSimpleProperty(element, propertyName);
			}else{
				// The array position comes from the query info found in scope, not from the
				// element itself.
				result = ((Object[]) element)[qi.getFieldIndex(propertyName)];
			}
		} catch (IllegalAccessException e) {
			logger.error(e.toString());
		} catch (InvocationTargetException e) {
			logger.error(e.toString());
		} catch (NoSuchMethodException e) {
			logger.error(e.toString());
		} catch (Exception e){
			logger.error(e.toString());
		} 
		// Mapping null to "" keeps String.valueOf from printing "null" into the markup.
		if(result == null) return "";
		else{
			return result;
		}
	}
	/**
	 * Get the mode property of the tag
	 */
	public String getMode() {
		return this.mode;
	}

	public String getResultSet() {
		return resultSet;
	}

	public void release() {
		super.release();
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setResultSet(String resultSet) {
		this.resultSet = resultSet;
	}
}
