package com.eltevan.cp.sysmanager.dbrol.rp;

import com.eltevan.cp.sysmanager.dbrol.bp.RolLogBS;
import com.eltevan.cp.sysmanager.dbrol.bp.RolLogDTO;
import com.eltevan.leaf.CommonQueryAction;
import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.cp.util.SysUtil;
import com.eltevan.leaf.exception.BusinessException;
import com.eltevan.leaf.exception.DataAccessException;
import com.eltevan.leaf.util.BeanHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 回退日志查询与业务回退
 */
public class RolLogAction extends CommonQueryAction { //继承公共查询ACTION

	/**
	 * Builds the rollback log query in the service layer from the form and lets the common query
	 * base class run it. Errors are stored on the request and the list view is still returned.
	 */
	public ActionForward queryRolLog(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		//基于公共查询表单的ACTION,查询语句生成统一从业务层获取
		ActionForward af = mapping.findForward("list");//查询返回列表页面
		// The two specific exceptions get their own messages before the generic handler catches
		// the rest.
		try {
			//从参数中获取查询参数值
			RolLogForm roldeclareform = (RolLogForm)form;
			//把表单中的数据复制到DTO
			RolLogDTO dto = new RolLogDTO();
			BeanHelper.copyProperties(roldeclareform, dto);
			//取得业务层的接口
			RolLogBS rolLogBS = (RolLogBS)getService("RolLogBS");
			//通过接口取得HQL语句
			HQLInfo hql = rolLogBS.genQueryRolLogSql(dto);
			//数据初始化和准备
			init(request, af, hql);
			//判断查询结果长度，调用父类(公共jsp)输出提示信息
			checkQueryResult(request);
		} catch (BusinessException be) {
			//保存错误信息
			super.saveErrors(request, be, new StringBuffer("查询回退日志错误：")
				.append(be.getMessage()).toString());
		} catch (DataAccessException de) {
			//保存错误信息
			super.saveErrors(request, de,"查询回退日志错误：数据库访问错误！");
		} catch (Exception e) {
			//保存错误信息
			saveErrors(request, e,"查询回退日志错误！");
		}
		return af;
	}
	/**
	 * 业务回退
	 */
	public ActionForward rol(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			//从参数中获取业务操作流水号
			String opseno = request.getParameter("opseno");
			// With no opseno parameter the rollback is skipped, and neither a success nor an error
			// message is saved.
			if(opseno!=null){
				//取得业务层的接口
				RolLogBS rolLogBS = (RolLogBS)getService("RolLogBS");
				//通过接口执行业务回退操作
				rolLogBS.bizRol(opseno, SysUtil.getCurUserID(request));
				//保存成功
				saveSuccessfulMsg(request, "业务回退成功！");
			}
		} catch (Exception e) {
			//保存错误信息
			saveErrors(request, e,new StringBuffer("业务回退失败：")
				.append(e.getMessage()).toString());
		}
		// The grid XML is built in every case: after a rollback, after a failure, or after a skip.
		// The String overload with no callback name (handler=""); the HashMap one would write "{}".
		return this.createGridXml(mapping, form, request, response,(String)null);
	}

}
