/*
 * Pages an in-memory list in the same way as its sibling. getAllData yields all rows,
 * fetchPageData returns all of them or a subList view of the current page, and initRowCount
 * returns their count, 0 for null.
 */
package com.eltevan.commons.actions;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;

public abstract class ListPageQueryAction extends AbstractPageQueryAction  {


	
    protected abstract List getAllData(HttpServletRequest request, ActionForm form) throws Exception;

	

	protected final List fetchPageData(HttpServletRequest request, ActionForm form, PageQueryInfo pageQueryInfo) throws Exception {

		List items = getAllData(request, form);

		if (pageQueryInfo.isRetriveAllDataFlag() || "expExcelAll".equals(pageQueryInfo.getPageQueryAction())) {

			return items;

		} else {

			List pagedItems = null;

			if (items != null) {

				if (pageQueryInfo.getCurPageNo() < 0) {

					// A negative page number is written back as 0, so the caller's PageQueryInfo
					// also shows page 0 afterwards.
					pageQueryInfo.setCurPageNo(0);
				}

				int from = pageQueryInfo.getCurPageNo() * pageQueryInfo.getPageSize();
				int to = from + pageQueryInfo.getPageSize();

				if (to > items.size()) {

					to = items.size();
				}

				// subList returns a view backed by the full list rather than a copy.
				pagedItems = items.subList(from, to);

			}
			return pagedItems;
		}
	}

	
	protected final int initRowCount(HttpServletRequest request, ActionForm form, PageQueryInfo pageQueryInfo) throws Exception {

		List items = getAllData(request, form);

		int rowCount = 0;

		if (items != null) {

			rowCount = items.size();
		}
		return rowCount;
	}

}
