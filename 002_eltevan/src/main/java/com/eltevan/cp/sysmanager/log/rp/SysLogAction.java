/*
 * Struts dispatch actions for the system-log screen. query builds a filtered HQL query, newest
 * message first, and hands it to the inherited paging setup. delete, export and delAll call the
 * SysLogBS service looked up by name. export and delAll use the query that
 * ActionUtil.getHQLInfoByKey finds under the first ';'-separated token of the stringData request
 * parameter. Service failures here are not caught.
 */
package com.eltevan.cp.sysmanager.log.rp;

import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.sysmanager.entity.SystemLog;
import com.eltevan.cp.sysmanager.log.bp.SysLogBS;
import com.eltevan.cp.sysmanager.log.bp.SysLogDTO;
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

public class SysLogAction extends CommonQueryAction {
	
	public ActionForward query(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		ActionForward af = mapping.findForward("list");
		SysLogForm slForm = (SysLogForm)actionForm;
		SysLogDTO dto = new SysLogDTO();
		BeanHelper.copyProperties(slForm,dto);
		StringBuffer hqlBF = new StringBuffer("from SystemLog log where (1 = 1) ");
		hqlBF.append("and log.userid like :userid and log.message like :message ");
		hqlBF.append(" and log.msgdate like :msgdate order by log.msgdate desc");
		// The names and types pair by index with the :userid, :message and :msgdate placeholders.
		// The form's values reach the query through the DTO given to QueryFactory.
		String[] paraNames = {"userid","message","msgdate"};
		Type[] types = {Hibernate.STRING, Hibernate.STRING, Hibernate.STRING};
		HQLInfo hi = QueryFactory.getHQLInfo(hqlBF.toString(),paraNames,types,dto);
		init(req, af, hi);
		checkQueryResult(req);
		return af;
	}
	
	public ActionForward delete(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		SystemLog dto = new SystemLog();
		// Only the delete bean's id is used. It goes into a one-item list because the service
		// deletes by id list.
		BeanHelper.copyProperties(getDeleteBean(),dto); 
		List list = new ArrayList();
		list.add(dto.getId());
		SysLogBS slServ = (SysLogBS)getService("SysLogBS");
		slServ.delete(list);
		saveSuccessfulMsg(req,"删除日志成功！");
		return createGridXml(mapping, actionForm, req, res);
	}
	
	public ActionForward export(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		// stringData must be present, since split is called on it directly. Only its first token,
		// the query key, is used.
		String[] stringData = req.getParameter("stringData").split(";");
		HQLInfo hi = ActionUtil.getHQLInfoByKey(req, stringData[0]);
		SysLogBS slServ = (SysLogBS)getService("SysLogBS");
		String data = slServ.export(hi);
		// With SysLogBSImp, export returns an empty string rather than null when nothing matches,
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
		SysLogBS slServ = (SysLogBS)getService("SysLogBS");
		// Replacing from with delete keeps the looked-up query's filter, so the bulk delete
		// removes the rows that query selects.
		hi.setHql(StringHelper.replace(hi.getHql(), "from", "delete"));
		slServ.delAll(hi);
		saveSuccessfulMsg(req,"删除日志成功！");
		return mapping.findForward("detailList");
	}
}
