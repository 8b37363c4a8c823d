/*
 * Runs queries the same way as CommonQueryAction, but through the "CommonSQLQueryBS" service and
 * with HQLInfo type 1. The inherited init overloads end in the overridden seven-argument
 * initialize, so every query started here gets type 1. The inherited counting and ReturnInfoDTO
 * fetch go through the SQL service.
 */
package com.eltevan.leaf;

import com.eltevan.apps.common.BusinessService;
import com.eltevan.apps.common.BusinessServiceFactory;
import com.eltevan.apps.query.CommonQueryBS;
import com.eltevan.apps.query.QueryInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForward;

public class CommonSQLQueryAction extends CommonQueryAction {
	@Override
	protected BusinessService getService() {
		return (CommonQueryBS) BusinessServiceFactory.getService(servlet
				.getServletContext(), "CommonSQLQueryBS");
	}

	/**
	 * An extra overload without a hint, which passes an empty hint to the seven-argument version.
	 */
	protected ActionForward initialize(HttpServletRequest request,
			HttpServletResponse response, ActionForward forward, HQLInfo info,
			boolean retrieveAll, int pageSize) throws Exception {
		return initialize(request, response, forward, info, retrieveAll,
				pageSize, "");
	}

	@Override
	protected ActionForward initialize(HttpServletRequest request,
			HttpServletResponse response, ActionForward forward, HQLInfo info,
			boolean retrieveAll, int pageSize, String hint) throws Exception {
		// This is the only change from the parent's initialize: type 1 rather than 2.
		info.setType(1);
		QueryInfo anInfo = new QueryInfo();
		if (pageSize < 0) {
			retrieveAll = true;
			pageSize = -1;
		}
		anInfo.setRetriveAllDataFlag(retrieveAll);
		anInfo.setPageSize(pageSize);
		anInfo.setHqlKey(ActionUtil.getKeyByHQLInfo(request, info));
		
		if (forward != null) {
			anInfo.setForward(forward.getPath());
			saveQueryForward(request, anInfo.getHqlKey(), forward.getPath());
		}
		// 简单查询条件
		anInfo.setRudeFields(ActionUtil.getRudeFields(info.getHql()));
		// 快速查询条件
		anInfo.setQueryFields(ActionUtil.getQueryFields(info.getHql()));
		anInfo.setHqlInfo(info);
		// 如果标识查询结果游标的key为空串则使用默认的"queryinfo" key
		String pageDataKey = request.getParameter("pageQueryData");
		if (pageDataKey == null || "".endsWith(pageDataKey)) {
			pageDataKey = "queryinfo";
		}
		request.setAttribute(pageDataKey, anInfo);
		request.setAttribute("hintInfo", hint);
		ActionUtil.setOrderState(request, info.getHql());
		return commonQuery(null, null, request, response);
	}
}
