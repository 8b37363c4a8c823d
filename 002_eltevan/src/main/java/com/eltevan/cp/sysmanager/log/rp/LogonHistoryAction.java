/*
 * Struts dispatch actions for the logon-history screen. query builds a filtered HQL query, newest
 * logon first, and passes it to the inherited paging setup. delete, export and delAll call the
 * LogonHistoryBS service looked up by name. Unlike the other log actions, these three catch
 * service failures and record them with saveErrors instead of throwing. export and delAll use the
 * query found under the first ';'-separated token of stringData.
 */
package com.eltevan.cp.sysmanager.log.rp;

import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.sysmanager.entity.LogonHistory;
import com.eltevan.cp.sysmanager.log.bp.LogonHistoryBS;
import com.eltevan.cp.sysmanager.log.bp.LogonHistoryDTO;
import com.eltevan.leaf.ActionUtil;
import com.eltevan.leaf.CommonQueryAction;
import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.QueryFactory;
import com.eltevan.leaf.util.BeanHelper;
import com.eltevan.leaf.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.Hibernate;
import org.hibernate.type.Type;

public class LogonHistoryAction extends CommonQueryAction {
	
	public ActionForward query(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		ActionForward af = mapping.findForward("list");
		LogonHistoryForm lhForm = (LogonHistoryForm)actionForm;
		LogonHistoryDTO dto = new LogonHistoryDTO();
		BeanHelper.copyProperties(lhForm,dto);
		
		StringBuffer hqlBF = new StringBuffer(255);
		hqlBF.append("from LogonHistory log where (1 = 1) ");
		// The ip filter is an exact match, while user id and both times use like. The names and
		// types line up by index with these placeholders.
		hqlBF.append("and log.ip = :ip and log.userid like :userid");
		hqlBF.append(" and log.logontime like :logontime  and log.logofftime like :logofftime");
		hqlBF.append(" order by log.logontime desc");
		String[] paraNames = {"ip","userid","logontime","logofftime"};
		Type[] types = {Hibernate.STRING, Hibernate.STRING, Hibernate.STRING, Hibernate.STRING};
		HQLInfo hi = QueryFactory.getHQLInfo(hqlBF.toString(),paraNames,types,dto);
		init(req, af, hi,15);
		checkQueryResult(req);
		return af;
	}
	
	public ActionForward delete(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		LogonHistory dto = new LogonHistory();
		BeanHelper.copyProperties(getDeleteBean(),dto); 
		// Only the delete bean's id is used, wrapped in a one-item list for the list-based service
		// delete.
		List list = new ArrayList();
		list.add(dto.getId());
		LogonHistoryBS lhServ = (LogonHistoryBS)getService("LogonHistoryBS");
		// The success message is saved only when the delete completes. On failure the error is
		// saved instead, and the grid is rebuilt either way.
		try {
			lhServ.delete(list);
			saveSuccessfulMsg(req,"删除日志成功！");
		} catch (Exception e) {
			saveErrors(req, e);
		}
		return createGridXml(mapping, actionForm, req, res);
	}
	
	public ActionForward export(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		String data = null;
		// stringData must be present, since split is called on it directly. Its first token is the
		// query key.
		String[] stringData = req.getParameter("stringData").split(";");
		HQLInfo hi = ActionUtil.getHQLInfoByKey(req, stringData[0]);
		LogonHistoryBS lhServ = (LogonHistoryBS)getService("LogonHistoryBS");
		try {
			data = lhServ.export(hi);
		} catch (Exception e) {
			saveErrors(req, e);
		}
		// data stays null only if export threw. In that case null is returned and no forward is
		// taken.
		if( data != null ){
			req.setAttribute(GlobalNames.LOG_DATA, data);
			return mapping.findForward("exportlogdata");
		}
		return null;
	}
	
	public ActionForward delAll(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		String[] stringData = req.getParameter("stringData").split(";");
		HQLInfo hi = ActionUtil.getHQLInfoByKey(req, stringData[0]);
		LogonHistoryBS lhServ = (LogonHistoryBS)getService("LogonHistoryBS");
		// Swapping from for delete turns the looked-up select into a delete that keeps the query's
		// filter.
		hi.setHql(StringHelper.replace(hi.getHql(), "from", "delete"));
		try {
			lhServ.delAll(hi);
			saveSuccessfulMsg(req,"删除日志成功！");
		} catch (Exception e) {
			saveErrors(req, e);
		}
		// The detailList forward is returned whether or not the bulk delete succeeded.
		return mapping.findForward("detailList");
	}
}
