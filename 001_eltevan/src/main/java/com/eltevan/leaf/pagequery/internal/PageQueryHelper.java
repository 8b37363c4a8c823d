/*
 * Builds the paging state for a named query from the request, starting from the state saved in the
 * HTTP session and overriding it with any request parameters present. createPageInfo runs when a
 * request arrives and savePageInfo runs after a page is shown. The two share one session attribute
 * per query name, and copyState moves the same fields in both directions. With no saved state for
 * the name, paging starts from a new PageInfo.
 */
package com.eltevan.leaf.pagequery.internal;

import com.eltevan.commons.GlobalNames;
import com.eltevan.leaf.pagequery.PageInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * 由请求生成分页查询(smart查询)的PageInfo。
 * </p>
 * <p>
 * 先取该查询上次显示的页(PageQueryUtil每显示一页都用savePageInfo记在session中)，
 * 再用请求参数覆盖：queryMark、pageSize、toPage(或curPageNo，从1开始)、
 * pageQueryAction(first/previous/next/last，相对上次的页)、sortField、sortOrder、headNames。
 * 不能解析为数字的页码和每页记录数被忽略。
 * </p>
 */
public class PageQueryHelper {

	/** session中记录上次显示的页的属性名后缀 */
	private static final String STATE_SUFFIX = ".pageInfo";

	public static PageInfo createPageInfo(HttpServletRequest request, String queryName) {
		PageInfo info = new PageInfo();
		// getSession(false) does not create a session, so reading state never starts one;
		// savePageInfo, by contrast, does.
		HttpSession session = request.getSession(false);
		if (session != null && queryName != null) {
			Object last = session.getAttribute(queryName + STATE_SUFFIX);
			if (last instanceof PageInfo)
				copyState((PageInfo) last, info);
		}
		info.queryName = queryName;

		String queryMark = request.getParameter("queryMark");
		if (StringUtils.isNotBlank(queryMark))
			info.queryMark = queryMark;

		// A missing or non-numeric value returns the current size, and a result of zero or less is
		// dropped, so the saved size stays in force.
		int pageSize = parseInt(request.getParameter("pageSize"), info.pageSize);
		if (pageSize > 0)
			info.pageSize = pageSize;

		String toPage = request.getParameter("toPage");
		if (StringUtils.isBlank(toPage))
			toPage = request.getParameter("curPageNo");
		// An explicit page number takes precedence, and the navigation action is then ignored; an
		// unparseable number keeps the saved page. Relative moves start from the saved page: from
		// page 3, previous gives 2 and next gives 4. Last uses the saved page count, or
		// Integer.MAX_VALUE when the count is 0 or less.
		if (StringUtils.isNotBlank(toPage)) {
			info.curPageNo = parseInt(toPage, info.curPageNo);
		} else {
			String action = request.getParameter(GlobalNames.PAGE_QUERY_ACTION);
			if ("first".equals(action))
				info.curPageNo = 1;
			else if ("previous".equals(action))
				info.curPageNo = info.curPageNo - 1;
			else if ("next".equals(action))
				info.curPageNo = info.curPageNo + 1;
			else if ("last".equals(action))
				info.curPageNo = info.pageCount > 0 ? info.pageCount : Integer.MAX_VALUE;
		}

		// Only an absent parameter keeps the saved value; an empty sortField or sortOrder replaces
		// it with an empty string.
		String sortField = request.getParameter("sortField");
		if (sortField != null)
			info.sortField = sortField.trim();
		String sortOrder = request.getParameter("sortOrder");
		if (sortOrder != null)
			info.sortOrder = sortOrder.trim();
		String headNames = request.getParameter("headNames");
		if (headNames != null)
			info.headNames = headNames;
		return info;
	}

	/**
	 * 在session中记下这一页(不含数据)，下次createPageInfo以它为起点
	 */
	public static void savePageInfo(HttpServletRequest request, PageInfo info) {
		if (info == null || info.queryName == null)
			return;
		PageInfo state = new PageInfo();
		copyState(info, state);
		request.getSession().setAttribute(info.queryName + STATE_SUFFIX, state);
	}

	private static void copyState(PageInfo from, PageInfo to) {
		to.queryName = from.queryName;
		to.headNames = from.headNames;
		to.queryMark = from.queryMark;
		to.curPageNo = from.curPageNo;
		to.pageSize = from.pageSize;
		to.rowCount = from.rowCount;
		to.pageCount = from.pageCount;
		to.sortField = from.sortField;
		to.sortOrder = from.sortOrder;
		to.queryFields = from.queryFields;
	}

	private static int parseInt(String text, int defaultValue) {
		if (StringUtils.isBlank(text))
			return defaultValue;
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
