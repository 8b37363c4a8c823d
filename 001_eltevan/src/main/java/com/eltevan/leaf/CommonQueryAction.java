/*
 * Runs paged HQL queries for Struts requests. The init overloads wrap a query string or HQLInfo
 * into a QueryInfo, register it under a key and hand off to the inherited commonQuery. The
 * overridden hooks initPageQueryInfo, initRowCount, fetchPageData and processResult supply the
 * query info, the row count, the page rows and the forward. A QueryInfo is either taken from a
 * request attribute set in the same request or rebuilt from request parameters, with its HQL
 * looked up again by key. Sorting rewrites the ORDER BY of the stored HQLInfo in place before the
 * business service runs it.
 */
package com.eltevan.leaf;

import com.eltevan.apps.common.BusinessService;
import com.eltevan.apps.common.BusinessServiceFactory;
import com.eltevan.apps.query.CommonQueryBS;
import com.eltevan.apps.query.QueryInfo;
import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.actions.AbstractPageQueryAction;
import com.eltevan.commons.actions.PageQueryInfo;
import com.eltevan.leaf.util.StringHelper;
import com.eltevan.leaf.web.support.ui.ActionDTO;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Holds no fields of its own. Per-query state lives in the QueryInfo and HQLInfo kept on the
 * request, and the HQLInfo is changed in place when a sort is applied.
 */
public class CommonQueryAction extends AbstractPageQueryAction {
	/**
	 * 处理结果前调用的环节方法，默认不做任何处理，子类可覆盖
	 * 
	 */
	@Override
	public void beforeAction(HttpServletRequest request) throws Exception {

	}

	/**
	 * Returns one page of rows. It gives an empty list when the info is not a QueryInfo, and null
	 * when the info has neither an HQLInfo nor an hqlKey. Otherwise it returns the service result
	 * for the current page or for the whole set.
	 */
	@Override
	protected List fetchPageData(HttpServletRequest request, ActionForm form,
			PageQueryInfo pageQueryInfo) throws Exception {
		HQLInfo info = null;
		if (pageQueryInfo instanceof QueryInfo) {
			QueryInfo queryInfo = (QueryInfo) pageQueryInfo;
			
			
			info = queryInfo.getHqlInfo();

			// A QueryInfo rebuilt from request parameters carries no HQLInfo, so the HQL is
			// fetched again by its key.
			if(info == null){
				if (StringUtils.isEmpty(queryInfo.getHqlKey()))
					return null;
				info = ActionUtil
						.getHQLInfoByKey(request, queryInfo.getHqlKey());
			}
			

			String sQueryHql  = info.getHql();
			
			// 组合视图排序情况下
			// 进行改造HQL的处理
			String strKey = pageQueryInfo.getPageQueryAction();

			// 如果是按各列排序,列标识为order的情况
			if ("order".equals(strKey)) {
				String orderBy = request.getParameter("orderBy");
				String order = request.getParameter("order");
				// A missing direction becomes empty, so the clause ends right after the column.
				if (order == null) {
					order = "";
				}
				// 排序字段与方向来自请求，只接受列名与asc/desc，防止注入
				if (orderBy != null && !orderBy.matches("[\\w.]+")) {
					// A column such as "u.name" or "age" passes. Anything with spaces, commas or
					// brackets is dropped, and then no ORDER BY is added at all.
					orderBy = null;
				}
				// The direction is kept only when it is asc or desc, in any letter case. Any other
				// value becomes empty.
				if (!"asc".equalsIgnoreCase(order) && !"desc".equalsIgnoreCase(order)) {
					order = "";
				}
				sQueryHql =  StringHelper.dealOrderBy(sQueryHql);
				// Only a surviving column changes the query. Otherwise info keeps its HQL as it
				// was, and the dealOrderBy result is not used.
				if (orderBy != null) {
					// For queries whose lowercased text contains the union marker, the alias
					// prefix is removed: "t.name" becomes "name", and for "a.b.c" the second part
					// "b" is used.
					if(-1 != sQueryHql.toLowerCase().indexOf(GlobalNames.UNION)){
						String[] orders = orderBy.split("[.]");
						if(orders.length > 1){
							orderBy = orders[1];
						}
					}		
					// 先查找order by 字
					if (sQueryHql.indexOf(GlobalNames.ORDER_BY) > -1) {
						// 如果原sql中已经有了order by语句,则将其删除
						String queryNew = sQueryHql.substring(0, sQueryHql
								.lastIndexOf(GlobalNames.ORDER_BY));
						// 则采用新的按用户选择排序的order
						queryNew = new StringBuffer(queryNew).append(
								GlobalNames.ORDER_BY).append(" ")
								.append(orderBy).append(" ").append(order)
								.toString();
						// Text from the last ORDER_BY marker onward is cut and replaced by the
						// chosen column and direction. This marker search is case-sensitive,
						// unlike the union check.
						info.setHql(queryNew);
					} else if (-1 != sQueryHql.toLowerCase().indexOf(GlobalNames.UNION)) {
						// A union query without its own ordering is wrapped as a derived table, so
						// the new ORDER BY applies to the combined rows.
						String queryNew = new StringBuffer("select * from(").append(sQueryHql)
								.append(" )").append(GlobalNames.ORDER_BY).append(" ")
								.append(orderBy).append(" ").append(order)
								.toString();
						info.setHql(queryNew);
					} else {
						// Otherwise the clause is appended after a space.
						String queryNew = new StringBuffer(sQueryHql).append(" ")
								.append(GlobalNames.ORDER_BY).append(" ")
								.append(orderBy).append(" ").append(order)
								.toString();
						info.setHql(queryNew);
					}
				}
				// The page gets back the checked values, so a rejected column comes back as null
				// and a rejected direction as an empty string.
				request.setAttribute("orderBy", orderBy);
				request.setAttribute("order", order);
			}
			
			// The service comes from getPageQueryService, using the possibly re-sorted info. The
			// other fetchPageData uses getService instead.
			CommonQueryBS service = getPageQueryService(info);
			/*
			 * 若是导出excel则直接返回全集
			 */	
			List listall = null;
			// Exporting everything, or a set retrieve-all flag, passes -1 and 0 in place of the
			// page number and page size.
			if("expExcelAll".equals(strKey) || queryInfo.isRetriveAllDataFlag() ) {
				listall = service.commonQuery(info, -1, 0);
			} else {
				// 数据结果集
				listall = service.commonQuery(info, queryInfo
						.getCurPageNo(), queryInfo.getPageSize());
			}
			
			return listall;
		}
		return new ArrayList();
	}

	/**
	 * Sorting here comes from the ActionDTO of a ReturnInfoDTO rather than from request
	 * parameters: an index into the columns key list plus a direction code. The page info must be
	 * a QueryInfo, or the cast throws ClassCastException.
	 */
	@Override
	protected List fetchPageData(HttpServletRequest request, ActionForm form,
			ReturnInfoDTO aReturnInfo) throws Exception {
		PageQueryInfo anInfo = aReturnInfo.getPageQueryInfo();
		CommonQueryBS service = (CommonQueryBS) getService();

		QueryInfo tmpInfo = (QueryInfo) anInfo;
		HQLInfo info = tmpInfo.getHqlInfo();
		// As in the other variant, a missing HQLInfo is looked up by the hqlKey.
		if(info==null)
			info = ActionUtil
					.getHQLInfoByKey(request, tmpInfo.getHqlKey());
		String sQueryHql  = info.getHql();
		
		// 从dto中获取排序字段
		ActionDTO actionDTO = aReturnInfo.getActionDtoForSort();
		boolean sortFlg = false;

		// Because the literal is the receiver, the first test only rejects an empty name. The
		// second test is true when the name is a tail of "sort", such as "sort" itself.
		if (actionDTO != null && actionDTO.getActionname() != null
				&& !"".endsWith(actionDTO.getActionname())) {
			if ("sort".endsWith(actionDTO.getActionname()))
				sortFlg = true;
		}
		// 获取排序列名列表
		String[] columnsKeys = anInfo.getColumnsKeyFields();
		if (sortFlg) {
			// An index past the last column turns sorting off; for example, index 5 with 5 keys.
			// The sort column must parse as an int, or NumberFormatException is thrown.
			if (Integer.parseInt(actionDTO.getSortColumn()) > columnsKeys.length - 1)
				sortFlg = false;
		}

		String strKey = anInfo.getPageQueryAction();
		if (sortFlg) {
			String columnKey = columnsKeys[Integer.parseInt(actionDTO.getSortColumn())];
			// Direction "0" gives asc, and so does an empty string, since "0" ends with "". Any
			// other value, such as "1", gives desc.
			String order = "0".endsWith(actionDTO.getSortDirection()) ? "asc":"desc";
			if (order == null) {
				order = "";
			}
			sQueryHql =  StringHelper.dealOrderBy(sQueryHql);
			// The column is added in the same three ways as in the request-driven version: cut
			// from the last ORDER_BY, wrap a union query, or append.
			if (columnKey != null) {
				//当sql中包含关键词union时去掉排序列名前的别名
				if(-1 != sQueryHql.toLowerCase().indexOf(GlobalNames.UNION)){
					// Removes the alias for union queries, so "u.name" becomes "name".
					String[] orders = columnKey.split("[.]");
					if(orders.length > 1){
						columnKey = orders[1];
					}
				}		
				// 先查找order by 字
				if (sQueryHql.indexOf(GlobalNames.ORDER_BY) > -1) {
					// 如果原sql中已经有了order by语句,则将其删除
					String queryNew = sQueryHql.substring(0, sQueryHql
							.lastIndexOf(GlobalNames.ORDER_BY));
					// 则采用新的按用户选择排序的order
					queryNew = new StringBuffer(queryNew).append(
							GlobalNames.ORDER_BY).append(" ")
							.append(columnKey).append(" ").append(order)
							.toString();
					info.setHql(queryNew);
				} else if (-1 != sQueryHql.toLowerCase().indexOf(GlobalNames.UNION)) {
					String queryNew = new StringBuffer("select * from(").append(sQueryHql)
							.append(" )").append(GlobalNames.ORDER_BY).append(" ")
							.append(columnKey).append(" ").append(order)
							.toString();
					info.setHql(queryNew);
				} else {
					String queryNew = new StringBuffer(sQueryHql).append(" ")
							.append(GlobalNames.ORDER_BY).append(" ")
							.append(columnKey).append(" ").append(order)
							.toString();
					info.setHql(queryNew);
				}
			}
		}

		
		List list = null;
		// The paging choice is the same as before: -1 and 0 for export or retrieve-all, otherwise
		// the current page and size. Here it goes through getService, so a subclass's service is
		// used.
		if("expExcelAll".equals(strKey) || tmpInfo.isRetriveAllDataFlag() ) {
			list = service.commonQuery(info, -1, 0);
		} else {
			// 数据结果集
			list = service.commonQuery(info, tmpInfo.getCurPageNo(), tmpInfo.getPageSize());
		}
		
		return list;
		
	}

	/**
	 * Looks up the business service registered as "CommonQueryBS" in the servlet context.
	 * Subclasses override this to switch the service used for counting and for the ReturnInfoDTO
	 * fetch.
	 */
	@Override
	protected BusinessService getService() {
		return (CommonQueryBS) BusinessServiceFactory.getService(servlet
				.getServletContext(), "CommonQueryBS");
	}

	/**
	 * Going back delegates to go2QueryPage, using only the request.
	 */
	@Override
	public ActionForward goBack(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return go2QueryPage(request);
	}

	/**
	 * Each init overload fills in defaults and calls initialize. The defaults are page size
	 * GlobalNames.PAGE_SIZE, no retrieve-all and an empty hint, unless the caller gives them.
	 */
	public ActionForward init(HttpServletRequest request,
			ActionForward forward, HQLInfo info) throws Exception {
		return initialize(request, forward, info, false, GlobalNames.PAGE_SIZE,
				"");
	}

	public ActionForward init(HttpServletRequest request,
			ActionForward forward, HQLInfo info, String hint) throws Exception {
		return initialize(request, forward, info, false, GlobalNames.PAGE_SIZE,
				hint);
	}

	public ActionForward init(HttpServletRequest request,
			ActionForward forward, HQLInfo info, boolean retrieveAll)
			throws Exception {
		int nPageSize = GlobalNames.PAGE_SIZE;
		// Retrieve-all sets the page size to 0; for example, init(req, fwd, info, true) calls
		// initialize with pageSize 0.
		if (retrieveAll)
			nPageSize = 0;
		return initialize(request, forward, info, retrieveAll, nPageSize, "");
	}

	public ActionForward init(HttpServletRequest request,
			ActionForward forward, HQLInfo info, boolean retrieveAll,
			String hint) throws Exception {
		int nPageSize = GlobalNames.PAGE_SIZE;
		if (retrieveAll)
			nPageSize = 0;
		return initialize(request, forward, info, retrieveAll, nPageSize, hint);
	}

	public ActionForward init(HttpServletRequest request,
			ActionForward forward, HQLInfo info, int pageSize) throws Exception {
		return initialize(request, forward, info, false, pageSize, "");
	}

	public ActionForward init(HttpServletRequest request,
			ActionForward forward, HQLInfo info, int pageSize, String hint)
			throws Exception {
		return initialize(request, forward, info, false, pageSize, hint);
	}

	/**
	 * A raw query string is wrapped in a new HQLInfo, and its key is derived later in initialize.
	 */
	public ActionForward init(HttpServletRequest request,
			ActionForward forward, String query, boolean retrieveAll)
			throws Exception {
		int nPageSize = GlobalNames.PAGE_SIZE;
		if (retrieveAll)
			nPageSize = 0;
		return initialize(request, forward, new HQLInfo(query), retrieveAll,
				nPageSize, "");
	}

	public ActionForward init(HttpServletRequest request,
			ActionForward forward, String query, boolean retrieveAll, String hint)
			throws Exception {
		int nPageSize = GlobalNames.PAGE_SIZE;
		if (retrieveAll)
			nPageSize = 0;
		return initialize(request, forward, new HQLInfo(query), retrieveAll,
				nPageSize, hint);
	}

	/**
	 * The overloads that take the response pass it through. The others reach the seven-argument
	 * initialize with a null response.
	 */
	public ActionForward init(HttpServletRequest request,
			HttpServletResponse response, ActionForward forward, HQLInfo info)
			throws Exception {
		return initialize(request, response, forward, info, false,
				GlobalNames.PAGE_SIZE, "");
	}

	public ActionForward init(HttpServletRequest request,
			HttpServletResponse response, ActionForward forward, HQLInfo info,
			String hint) throws Exception {
		return initialize(request, response, forward, info, false,
				GlobalNames.PAGE_SIZE, hint);
	}

	public ActionForward init(HttpServletRequest request,
			HttpServletResponse response, ActionForward forward, HQLInfo info,
			boolean retrieveAll) throws Exception {
		int nPageSize = GlobalNames.PAGE_SIZE;
		if (retrieveAll)
			nPageSize = 0;
		return initialize(request, response, forward, info, retrieveAll,
				nPageSize, "");
	}

	public ActionForward init(HttpServletRequest request,
			HttpServletResponse response, ActionForward forward, HQLInfo info,
			boolean retrieveAll, String hint) throws Exception {
		int nPageSize = GlobalNames.PAGE_SIZE;
		if (retrieveAll)
			nPageSize = 0;
		return initialize(request, response, forward, info, retrieveAll,
				nPageSize, hint);
	}

	public ActionForward init(HttpServletRequest request,
			HttpServletResponse response, ActionForward forward, HQLInfo info,
			int pageSize) throws Exception {
		return initialize(request, response, forward, info, false, pageSize, "");
	}

	public ActionForward init(HttpServletRequest request,
			HttpServletResponse response, ActionForward forward, HQLInfo info,
			int pageSize, String hint) throws Exception {
		return initialize(request, response, forward, info, false, pageSize,
				hint);
	}

	public ActionForward init(HttpServletRequest request,
			HttpServletResponse response, ActionForward forward, String query,
			boolean retrieveAll) throws Exception {
		int nPageSize = GlobalNames.PAGE_SIZE;
		if (retrieveAll)
			nPageSize = 0;
		return initialize(request, response, forward, new HQLInfo(query),
				retrieveAll, nPageSize, "");
	}

	public ActionForward init(HttpServletRequest request,
			HttpServletResponse response, ActionForward forward, String query,
			boolean retrieveAll, String hint) throws Exception {
		int nPageSize = GlobalNames.PAGE_SIZE;
		if (retrieveAll)
			nPageSize = 0;
		return initialize(request, response, forward, new HQLInfo(query),
				retrieveAll, nPageSize, hint);
	}

	protected ActionForward initialize(HttpServletRequest request,
			ActionForward forward, HQLInfo info, boolean retrieveAll,
			int pageSize, String hint) throws Exception {
		return initialize(request, null, forward, info, retrieveAll, pageSize,
				hint);
	}

	/**
	 * Sets up a query and runs it within the same request. It builds the QueryInfo, records the
	 * forward for the hqlKey, stores the QueryInfo as a request attribute and calls commonQuery.
	 * Subclasses override this to change the query type.
	 */
	protected ActionForward initialize(HttpServletRequest request,
			HttpServletResponse response, ActionForward forward, HQLInfo info,
			boolean retrieveAll, int pageSize, String hint) throws Exception {
		// Type 2 is set here; the SQL subclass sets 1 instead.
		info.setType(2);
		QueryInfo anInfo = new QueryInfo();
		// A negative size means all rows, whatever retrieveAll was. For example, pageSize -5
		// becomes retrieveAll true with size -1.
		if (pageSize < 0) {
			retrieveAll = true;
			pageSize = -1;
		}
		anInfo.setRetriveAllDataFlag(retrieveAll);
		anInfo.setPageSize(pageSize);
		// Later requests find this HQLInfo again by passing the returned key to getHQLInfoByKey.
		anInfo.setHqlKey(ActionUtil.getKeyByHQLInfo(request, info));
		if (forward != null) {
			anInfo.setForward(forward.getPath());
			// The forward is saved under the key, so checkQueryForward in processResult can match
			// it against the forward sent back later.
			saveQueryForward(request, anInfo.getHqlKey(), forward.getPath());
		}
		// 简单查询条件
		anInfo.setRudeFields(ActionUtil.getRudeFields(info.getHql()));
		// 快速查询条件
		anInfo.setQueryFields(ActionUtil.getQueryFields(info.getHql()));
		anInfo.setHqlInfo(info);
		// 如果标识查询结果游标的key为空串则使用默认的"queryinfo" key
		String pageDataKey = request.getParameter("pageQueryData");
		// endsWith on the empty literal is true only for an empty key, so an absent or empty value
		// falls back to "queryinfo". initPageQueryInfo applies the same rule, so both sides use
		// one attribute name.
		if (pageDataKey == null || "".endsWith(pageDataKey)) {
			pageDataKey = "queryinfo";
		}
		request.setAttribute(pageDataKey, anInfo);
		request.setAttribute("hintInfo", hint);
		ActionUtil.setOrderState(request, info.getHql());
		// commonQuery gets a null mapping and form here. The query info it needs is already on the
		// request.
		return commonQuery(null, null, request, response);
	}

	/**
	 * Prefers the QueryInfo that initialize put on the request. Otherwise it rebuilds one from
	 * parameters, either from a packed stringData value or from separate fields. The rebuilt info
	 * has no HQLInfo, so fetchPageData looks it up by key.
	 */
	@Override
	protected PageQueryInfo initPageQueryInfo(HttpServletRequest request)
			throws Exception {
		// 如果标识查询结果游标的key为空串则使用默认的"queryinfo" key
		String pageDataKey = request.getParameter("pageQueryData");
		if (pageDataKey == null || "".endsWith(pageDataKey)) {
			pageDataKey = "queryinfo";
		}
		QueryInfo info = (QueryInfo) request.getAttribute(pageDataKey);
		if (info == null) {
			info = new QueryInfo();
			// 以分号分隔的分页信息串
			String stringData = request.getParameter("stringData");

			if (stringData != null) {
				// stringData holds seven fields in this order: hqlKey, forward, rowCount,
				// pageCount, curPageNo, pageSize, otherInfo. For example,
				// "k1;/list.jsp;25;3;2;10;" gives an otherInfo of "", because limit -1 keeps
				// trailing empty fields. Fewer fields, or a non-number, throws.
				String[] pageQueryInfo = stringData.split(";", -1);
				info.setHqlKey(pageQueryInfo[0]);
				info.setForward(pageQueryInfo[1]);
				info.setRowCount(Integer.parseInt(pageQueryInfo[2]));
				info.setPageCount(Integer.parseInt(pageQueryInfo[3]));
				info.setCurPageNo(Integer.parseInt(pageQueryInfo[4]));
				info.setPageSize(Integer.parseInt(pageQueryInfo[5]));
				info.setOtherInfo(pageQueryInfo[6]);
				// This path returns without setting the rude and query condition fields.
				return info;
			}
			
			String hqlKey = request.getParameter("hqlKey");
			info.setHqlKey(hqlKey);
			info.setForward(request.getParameter("forward"));
			String rowCount = request.getParameter("totalNum");
			// Blank numeric parameters leave the QueryInfo defaults in place. Non-numeric ones
			// throw NumberFormatException.
			if(StringUtils.isNotBlank(rowCount))
				info.setRowCount(Integer.parseInt(rowCount));
			String pageCount = request.getParameter("totalPageNo");
			if(StringUtils.isNotBlank(pageCount))
				info.setPageCount(Integer.parseInt(pageCount));
			String PageCount = request.getParameter("totalPageNo");
			if(StringUtils.isNotBlank(PageCount))
				info.setPageCount(Integer.parseInt(PageCount));
			String curPageNo = request.getParameter("curPageNo");
			if(StringUtils.isNotBlank(curPageNo))
				info.setCurPageNo(Integer.parseInt(curPageNo));
			String PageSize = request.getParameter("pageSize");
			if(StringUtils.isNotBlank(PageSize))
				info.setPageSize(Integer.parseInt(PageSize));
			// The HQLInfo is used only to derive the condition fields and is not set on info.
			HQLInfo hqlInfo = ActionUtil
					.getHQLInfoByKey(request, hqlKey);
			// 简单查询条件
			info.setRudeFields(ActionUtil.getRudeFields(hqlInfo.getHql()));
			// 快速查询条件
			info.setQueryFields(ActionUtil.getQueryFields(hqlInfo.getHql()));
			info.setOtherInfo(request.getParameter("otherInfo"));
		}
		return info;
	}

	@Override
	protected int initRowCount(HttpServletRequest request, ActionForm form,
			PageQueryInfo aPageQueryInfo) throws Exception {
		// Counts through getService on the QueryInfo's HQLInfo, so in the SQL subclass the count
		// comes from CommonSQLQueryBS.
		QueryInfo tmpInfo = (QueryInfo) aPageQueryInfo;

		CommonQueryBS service = (CommonQueryBS) getService();
		return service.getCount(tmpInfo.getHqlInfo());
	}

	/**
	 * Runs the beforeAction hook first. It then forwards to the path that checkQueryForward
	 * returns for the hqlKey and the forward carried in the QueryInfo.
	 */
	@Override
	protected ActionForward processResult(ActionMapping aMapping,
			ActionForm aForm, PageQueryInfo info, HttpServletRequest aRequest,
			HttpServletResponse aResponse) throws Exception {
		// 执行需要的各个自定义的环节方法
		beforeAction(aRequest);

		// 分页信息可来自客户端：只转发到程序为该查询写入的结果页
		return new ActionForward(checkQueryForward(aRequest, ((QueryInfo) info)
				.getHqlKey(), ((QueryInfo) info).getForward()));
	}
}
