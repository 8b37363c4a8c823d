/*
 * Struts dispatch actions for the business-log screen. query builds a filtered HQL query, newest
 * first, and hands it to the inherited paging setup. delete, export and delAll call the BizLogBS
 * service looked up by name. export and delAll do not build their own query: they use the one that
 * ActionUtil.getHQLInfoByKey finds under the first ';'-separated token of the stringData request
 * parameter.
 */
package com.eltevan.cp.sysmanager.log.rp;

import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.sysmanager.entity.BizLog;
import com.eltevan.cp.sysmanager.log.bp.BizLogBS;
import com.eltevan.cp.sysmanager.log.bp.BizLogDTO;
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

public class BizLogAction extends CommonQueryAction {
	
	public ActionForward query(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		ActionForward af = mapping.findForward("list");
		BizLogForm blForm = (BizLogForm)actionForm;
		BizLogDTO dto = new BizLogDTO();
		BeanHelper.copyProperties(blForm,dto);
		StringBuffer hqlBF = new StringBuffer("from BizLog log where (1 = 1) ");
		hqlBF.append("and log.userid like :userid and log.message like :message ");
		hqlBF.append(" and log.ip like :ip and log.starttime like :starttime ");
		hqlBF.append("order by log.starttime desc");
		// The names and types line up by index with the :placeholders in the HQL. The form's
		// values reach the query through the DTO handed to QueryFactory.
		String[] paraNames = {"userid","message","ip","starttime"};
		Type[] types = {Hibernate.STRING, Hibernate.STRING, Hibernate.STRING, Hibernate.STRING};
		HQLInfo hi = QueryFactory.getHQLInfo(hqlBF.toString(),paraNames,types,dto);
		init(req, af, hi);
		checkQueryResult(req);
		return af;
	}
	
	public ActionForward delete(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		BizLog dto = new BizLog();
		// Only the delete bean's id is used. It is wrapped in a one-item list because the service
		// deletes by id list.
		BeanHelper.copyProperties(getDeleteBean(),dto); 
		List list = new ArrayList();
		list.add(dto.getId());
		BizLogBS blServ = (BizLogBS)getService("BizLogBS");
		blServ.delete(list);
		saveSuccessfulMsg(req,"删除日志成功！");
		return createGridXml(mapping, actionForm, req, res);
	}
	
	public ActionForward export(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		// stringData must be present, since split is called on it directly. Only its first token,
		// the query key, is used.
		String[] stringData = req.getParameter("stringData").split(";");
		HQLInfo hi = ActionUtil.getHQLInfoByKey(req, stringData[0]);
		BizLogBS blServ = (BizLogBS)getService("BizLogBS");
		String data = blServ.export(hi);
		// With BizLogBSImp, export returns an empty string rather than null when nothing matches,
		// so the export forward is still taken.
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
		BizLogBS blServ = (BizLogBS)getService("BizLogBS");
		// Rewriting the looked-up select with delete in place of from keeps its filter, so the
		// delete matches the rows that query selects.
		hi.setHql(StringHelper.replace(hi.getHql(), "from", "delete"));
		blServ.delAll(hi);
		saveSuccessfulMsg(req,"删除日志成功！");
		return mapping.findForward("detailList");
	}
}
