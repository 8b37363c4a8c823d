/*
 * Struts actions for the logon history log: query, delete by id, export and bulk delete. query
 * builds a fixed HQL with four named string parameters whose values come from a DTO filled through
 * BeanHelper and hands the resulting HQLInfo to init. export and delAll do not rebuild the query;
 * they fetch a stored HQLInfo by the key in the first ';'-separated part of the stringData
 * parameter. Service failures in delete, export and delAll are caught and saved as request errors.
 */
package com.eltevan.leaf.app.classicui.sysmanager.log.rp;

import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.sysmanager.log.bp.LogonHistoryBS;
import com.eltevan.cp.sysmanager.log.bp.LogonHistoryDTO;
import com.eltevan.cp.sysmanager.log.rp.LogonHistoryForm;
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

public class LogonHistoryAction extends CommonQueryAction{
	
    /**
     * 按条件查询登录日志
     */
    public ActionForward query(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
        throws Exception {

        ActionForward af = mapping.findForward("list");
        LogonHistoryForm lhForm = (LogonHistoryForm) actionForm;
        LogonHistoryDTO dto = new LogonHistoryDTO();
        BeanHelper.copyProperties(lhForm, dto);
        StringBuffer hqlBF = new StringBuffer(255);
        hqlBF.append("from LogonHistory log where (1 = 1) ");
        // All four conditions are always in the text; their values are bound by name rather than
        // spliced in, so no quote escaping is needed here.
        hqlBF.append("and log.ip = :ip and log.userid like :userid");
        hqlBF.append(" and log.logontime like :logontime  and log.logofftime like :logofftime");

        hqlBF.append(" order by log.logontime asc");
        // Names and types are matched by position and must match the :ip, :userid, :logontime and
        // :logofftime placeholders above.
        String[] paraNames = { "ip", "userid", "logontime", "logofftime" };
        Type[] types = { Hibernate.STRING, Hibernate.STRING, Hibernate.STRING, Hibernate.STRING };
        HQLInfo hi = QueryFactory.getHQLInfo(hqlBF.toString(), paraNames, types, dto);

        super.init(req, af, hi);
        checkQueryResult(req);
        return af;

    }

    /**
     * 根据主键删除登录日志
     */
    public ActionForward delete(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
        throws Exception {

        // Every selected row sends its own "id" parameter; all of them are collected and deleted
        // in one service call.
        String[] ids = req.getParameterValues("id");
        List list = new ArrayList();
        for (int i = 0; i < ids.length; i++) {
            list.add(ids[i]);
        }
        LogonHistoryBS lhServ = (LogonHistoryBS) this.getService("LogonHistoryBS");
        try {
            // A failed delete is reported as an error, but control still returns to the query page
            // either way.
            lhServ.delete(list);
            super.saveSuccessfulMsg(req, "删除日志成功！");
        } catch (Exception e) {
            saveErrors(req, e);
        }
        return super.go2QueryPage(req);

    }

    public ActionForward export(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
        throws Exception {

        String data = null;
        // Only the first ';'-separated part is used, as the key of the stored HQLInfo for the list
        // being shown.
        String[] stringData = req.getParameter("stringData").split(";");
        HQLInfo hi = ActionUtil.getHQLInfoByKey(req, stringData[0]);
        LogonHistoryBS lhServ = (LogonHistoryBS) this.getService("LogonHistoryBS");
        try {
            data = lhServ.export(hi);
        } catch (Exception e) {
            saveErrors(req, e);
        }
        // When export fails or yields nothing, null is returned so Struts forwards nowhere.
        if (data != null) {
            req.setAttribute(GlobalNames.LOG_DATA, data);
            return mapping.findForward("exportlogdata");
        }
        return null;

    }
    
    /**
     * 根据HQL语句删除登录日志
     */    
    public ActionForward delAll(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
    throws Exception {

		/*获取查询HQL语句*/
		String[] stringData = req.getParameter("stringData").split(";");
		HQLInfo hi = ActionUtil.getHQLInfoByKey(req, stringData[0]);		
		LogonHistoryBS lhServ = (LogonHistoryBS)this.getService("LogonHistoryBS");
		
		/*实现HQL语句的替换*/
		hi.setHql(StringHelper.replace(hi.getHql(),"from","delete"));
		try {
		    lhServ.delAll(hi);
		    super.saveSuccessfulMsg(req, "删除日志成功！");
		} catch (Exception e) {
		    saveErrors(req, e);
		}		
        // Unlike delete, this returns to the "detailList" forward rather than the query page.
        return mapping.findForward("detailList");
    }
}
