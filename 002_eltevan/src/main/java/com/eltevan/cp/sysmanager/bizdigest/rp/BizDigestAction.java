/*
 * Serves the digest query page. The submitted form is copied into a BizDigestDTO, and its opseno
 * is passed to the BizDigestBS service, which returns both an HQL query and a detail list. The
 * inherited paging setup is then initialised with that HQL. Each page that the superclass fetches
 * later, through either fetchPageData variant, is passed through BizDigestUtil.convertDatas before
 * it is returned.
 */
package com.eltevan.cp.sysmanager.bizdigest.rp;

import com.eltevan.commons.actions.PageQueryInfo;
import com.eltevan.cp.sysmanager.bizdigest.bp.BizDigestBS;
import com.eltevan.cp.sysmanager.bizdigest.bp.BizDigestDTO;
import com.eltevan.leaf.CommonQueryAction;
import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.ReturnInfoDTO;
import com.eltevan.leaf.dbrol.bizDigest.BizDigestUtil;
import com.eltevan.leaf.exception.BusinessException;
import com.eltevan.leaf.exception.DataAccessException;
import com.eltevan.leaf.util.BeanHelper;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 摘要信息查询Action类
 */
public class BizDigestAction extends CommonQueryAction {
	/**
	 * 摘要查询action
	 * 
	 * @param mapping
	 *            Struct-config规定的对应actionform转向对象
	 * @param form
	 *            Struct-config规定的对应actionform实例
	 * @param req
	 *            httpquest 对象
	 * @param res
	 *            httpresponse对象
	 * @return actionforward对象
	 * @throws Exception
	 *             异常对象
	 */
	public ActionForward query(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		// The list forward is looked up before the try, so the same forward is returned whether
		// the query succeeds or an exception is caught.
		ActionForward af = mapping.findForward("list");
		/* 将表单中的属性装入到通用DTO */
		BizDigestDTO rd = new BizDigestDTO();
		BeanHelper.copyProperties(form, rd);
		String opseno = rd.getOpseno();
		try {
			/* 获取摘要查询服务组件 */
			BizDigestBS bs = (BizDigestBS) getService("BizDigestBS");
			/* 执行摘要查询 */
			HQLInfo hql = bs.getBizDigestDataHql(opseno);
            // The same opseno drives both the paged HQL and this detail list.
            List info = bs.getBizDigestInfo(opseno);
            
            // This attribute is set, and init is called, only when both service calls succeed;
            // after a failure the page gets neither.
            req.setAttribute("BizDigestInfoList", info);
			super.init(req, af, hql);
		} catch (BusinessException e) {
			// BusinessException and DataAccessException are caught ahead of Exception so each gets
			// its own message. Only the business case appends the exception's own text to the
			// prefix.
			super.saveErrors(req, e, new StringBuffer("查询摘要数据错误：").append(
					e.getMessage()).toString());
		} catch (DataAccessException e) {
			super.saveErrors(req, e, "查询摘要数据错误：数据库访问错误！");
		} catch (Exception e) {
			super.saveErrors(req, e, "查询摘要数据错误！");
		}

		return af;
	}

	protected List fetchPageData(HttpServletRequest req, ActionForm actionForm,
			PageQueryInfo info) throws Exception {
		// The superclass runs the paged query, and the whole page of rows is converted in one
		// call.
		return BizDigestUtil.convertDatas(super.fetchPageData(req, actionForm, info));
	}

	protected List fetchPageData(HttpServletRequest req, ActionForm actionForm,
			ReturnInfoDTO returnInfoDTO) throws Exception {
		return BizDigestUtil.convertDatas(super.fetchPageData(req, actionForm, returnInfoDTO));
	}
}
