/*
 * Struts dispatch action that asks the RolLogBS service to initialise the business tables and
 * records a success or failure message on the request. Both methods return the same
 * "initBizTables" forward.
 */
package com.eltevan.cp.sysmanager.dbrol.rp;

import com.eltevan.cp.sysmanager.dbrol.bp.RolLogBS;
import com.eltevan.leaf.CommonQueryAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 业务表初始表
 */
public class RolInitAction extends CommonQueryAction { //继承公共查询ACTION

	/**
	 * 通用回退：初始化所有业务表
	 */
	public ActionForward initBizTables(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Any exception from the service lookup or the initialisation is caught and saved with its
		// message appended, so the method always reaches the forward instead of throwing.
		try {
			RolLogBS rolLogBS=(RolLogBS)getService("RolLogBS");
			rolLogBS.initBizTables();
			//保存成功
			saveSuccessfulMsg(request, "通用回退初始化业务表成功！");
		} catch (Exception e) {
			//保存错误信息
			saveErrors(request, e,new StringBuffer("通用回退初始化业务表失败：")
				.append(e.getMessage()).toString());
		}
		return mapping.findForward("initBizTables");
	}
	/**
	 * 跳转初始化页面
	 */
	public ActionForward toInitPage(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Shows the same page without running the initialisation.
		return mapping.findForward("initBizTables");
	}

}
