/*
 * Struts actions for the system log with the same four operations as the logon history actions: a
 * parameterised query on userid, message and msgdate, delete by id, export and bulk delete through
 * a stored HQLInfo. Unlike the logon history actions, nothing here catches service exceptions, so
 * any failure leaves the action and the success message is not saved.
 */
package com.eltevan.leaf.app.classicui.sysmanager.log.rp;

import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.sysmanager.log.bp.SysLogBS;
import com.eltevan.cp.sysmanager.log.bp.SysLogDTO;
import com.eltevan.cp.sysmanager.log.rp.SysLogForm;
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

    /**
     * 按条件查询系统日志
     */
    public ActionForward query(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
        throws Exception {

        ActionForward af = mapping.findForward("list");
        SysLogForm slForm = (SysLogForm) actionForm;
        SysLogDTO dto = new SysLogDTO();
        BeanHelper.copyProperties(slForm, dto);
        // Every condition is always present and bound by name; results are sorted by msgdate
        // ascending.
        StringBuffer hqlBF = new StringBuffer("from SystemLog log where (1 = 1) ");
        hqlBF.append("and log.userid like :userid and log.message like :message ");
        hqlBF.append(" and log.msgdate like :msgdate order by log.msgdate asc");
        // Must list the placeholders in the same order as the types array, one Hibernate.STRING
        // per parameter.
        String[] paraNames = { "userid", "message", "msgdate" };
        Type[] types = { Hibernate.STRING, Hibernate.STRING, Hibernate.STRING };
        HQLInfo hi = QueryFactory.getHQLInfo(hqlBF.toString(), paraNames, types, dto);

        super.init(req, af, hi);
        checkQueryResult(req);
        return af;

    }

    /**
     * 根据主键删除系统日志
     */
    public ActionForward delete(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
        throws Exception {

        // Each checked row arrives as a separate "id" parameter, and all are passed to the service
        // together.
        String[] ids = req.getParameterValues("id");
        List list = new ArrayList();
        for (int i = 0; i < ids.length; i++) {
            list.add(ids[i]);
        }
        SysLogBS slServ = (SysLogBS) this.getService("SysLogBS");

        // No catch here: if the delete throws, the success message and the return to the query
        // page are skipped.
        slServ.delete(list);
        super.saveSuccessfulMsg(req, "删除日志成功！");

        return super.go2QueryPage(req);

    }

    public ActionForward export(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
        throws Exception {

        // The first ';'-separated part of stringData is the key of the stored query for the list
        // being shown.
        String[] stringData = req.getParameter("stringData").split(";");
        HQLInfo hi = ActionUtil.getHQLInfoByKey(req, stringData[0]);
        SysLogBS slServ = (SysLogBS) this.getService("SysLogBS");

        String data = slServ.export(hi);
        // A null export result returns a null forward, so no page is forwarded to.
        if (data != null) {
            req.setAttribute(GlobalNames.LOG_DATA, data);
            return mapping.findForward("exportlogdata");
        }
        return null;

    }
    
    public ActionForward delAll(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
    throws Exception {

		/*获取查询HQL语句*/
		String[] stringData = req.getParameter("stringData").split(";");
		HQLInfo hi = ActionUtil.getHQLInfoByKey(req, stringData[0]);		
		SysLogBS slServ = (SysLogBS)this.getService("SysLogBS");
		
		/*实现HQL语句的替换*/
		hi.setHql(StringHelper.replace(hi.getHql(),"from","delete"));
	    slServ.delAll(hi);
	    super.saveSuccessfulMsg(req, "删除日志成功！");
		
        // After the bulk delete, control goes to the "detailList" forward.
        return mapping.findForward("detailList");
    }

}
