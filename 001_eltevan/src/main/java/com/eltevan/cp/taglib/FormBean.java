/*
 * Finds the Struts form bean configured for an action path and, when it already exists in its
 * scope, sets it as the current form under Constants.BEAN_KEY in request scope, the way html:form
 * does. initFormBean must run before getFormBeanName returns anything.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.taglib.html.Constants;
import org.apache.struts.util.RequestUtils;

/**
 * 动作(action路径)的表单：取得表单名，并像html:form一样把已有的表单作为当前表单
 * ("org.apache.struts.taglib.html.BEAN")，供标签读取属性值。
 */
public class FormBean implements IPublished {
	private final PageContext pageContext;

	private final String action;

	private String formBeanName;

	public FormBean(PageContext pageContext, String action) {
		this.pageContext = pageContext;
		this.action = action;
	}

	public void initFormBean() throws JspException {
		// An action path with no mapping makes mapping null, and the next line then throws
		// NullPointerException.
		ActionMapping mapping = (ActionMapping) RequestUtils.getModuleConfig(pageContext).findActionConfig(
				RequestUtils.getActionMappingName(action));
		formBeanName = mapping.getAttribute();
		// Any scope other than "request" in any case, null included, is read from the session.
		int scope = "request".equalsIgnoreCase(mapping.getScope()) ? PageContext.REQUEST_SCOPE
				: PageContext.SESSION_SCOPE;
		Object bean = pageContext.getAttribute(formBeanName, scope);
		// A bean that does not exist yet is not created, and any earlier BEAN_KEY value is left in
		// place.
		if (bean != null)
			pageContext.setAttribute(Constants.BEAN_KEY, bean, PageContext.REQUEST_SCOPE);
	}

	/**
	 * Null until initFormBean has run.
	 */
	public String getFormBeanName() {
		return formBeanName;
	}
}
