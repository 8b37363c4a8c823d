/*
 * Renders the parent's select output, preceded, when isQuickSelect is set, by script tags for four
 * URLs that Struts RequestUtils.computeURL resolves from the forwards quickSelect, select,
 * quickSelectMgr and quickSelectBase. The request attribute QuickSelectCommonJSP records that the
 * scripts were written, so several such tags in one request emit them once. doStartTag first
 * ensures an id, then writes scripts and select in a single write.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.util.StringHelper;

import java.net.MalformedURLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

public class QuickSelectTag extends AbstractCodeListTag implements IPublished {
	private static final long serialVersionUID = 6015135482505793947L;

	protected String quickSelect;

	protected String quickSelectMgr;

	protected String select;

	protected String quickSelectBase;

	/**
	 * 初始化id值
	 */
	private void initId() {
		// A missing id or any id of exactly 32 characters, including one left from a previous use,
		// is replaced on each start.
		if (id == null || id.length() == 32) {
			id = StringHelper.genUUID();
		}
	}

	public int doStartTag() throws JspException {
		initId();

		StringBuffer sb = new StringBuffer();
		sb.append(quickSelectSupportJSP((HttpServletRequest) pageContext.getRequest()));
		sb.append(super.renderSelect());
		ResponseUtils.write(pageContext, sb.toString());

		return EVAL_BODY_INCLUDE;
	}

	/**
	 * A快速选择引用其他js需要的文件
	 */
	protected String quickSelectSupportJSP(HttpServletRequest request)
			throws JspException {
		if (isQuickSelect) {
			// The four URLs are resolved on every call, even when the scripts were already written
			// for this request.
			computeUrls();

			StringBuffer results = new StringBuffer();
			// With two quick-select tags in one request, the first writes four script tags and
			// sets the marker; the second sees the marker and contributes "".
			if (request.getAttribute("QuickSelectCommonJSP") == null) {
				results.append("<script src='").append(quickSelect).append("'></script>")
						.append("<script src='").append(select).append("'></script>")
						.append("<script src='").append(quickSelectMgr)
						.append("'></script>")
						.append("<script src='").append(quickSelectBase)
						.append("'></script>");

				request.setAttribute("QuickSelectCommonJSP", " ");
			}
			return results.toString();
		} else {
			// Without quick-select, no URLs are resolved and only the select is written.
			return "";
		}
	}

	/**
	 * 获取到必要的js文件
	 * 
	 * @throws JspException
	 */
	private void computeUrls() throws JspException {
		try {
			quickSelect = RequestUtils.computeURL(pageContext, "quickSelect",
					null, null, null, null, null, false);
			quickSelectMgr = RequestUtils.computeURL(pageContext,
					"quickSelectMgr", null, null, null, null, null, false);
			select = RequestUtils.computeURL(pageContext, "select", null, null,
					null, null, null, false);
			quickSelectBase = RequestUtils.computeURL(pageContext,
					"quickSelectBase", null, null, null, null, null, false);
		} catch (MalformedURLException e) {
			// A malformed URL stops rendering with a JspException that keeps the cause.
			throw new JspException("获取快速录入文件路径错误!", e);
		}
	}
}
