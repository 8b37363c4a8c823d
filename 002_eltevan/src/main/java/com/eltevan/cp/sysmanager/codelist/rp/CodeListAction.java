package com.eltevan.cp.sysmanager.codelist.rp;

import com.eltevan.cp.sysmanager.codelist.bp.CodeListBS;
import com.eltevan.cp.sysmanager.codelist.bp.CodeListDTO;
import com.eltevan.leaf.CommonQueryAction;
import com.eltevan.leaf.util.BeanHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CodeListAction extends CommonQueryAction {

	/**
	 * 添加代码表
	 * 
	 * @param mapping
	 *            Struct-config规定的对应actionform转向对象
	 * @param actionForm
	 *            Struct-config规定的对应actionform实例
	 * @param req
	 *            httpquest 对象
	 * @param res
	 *            httpresponse对象
	 * @return actionforward对象
	 * @exception java.lang.Exception异常时抛出
	 */
	public ActionForward add(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		CodeListDTO clDTO = new CodeListDTO();
		BeanHelper.copyProperties(getAddBean(), clDTO);
		// Values are trimmed and the type upper-cased, as the service stores it, before both the
		// duplicate check and the save, so " a" and "A" count as the same key.
		BeanHelper.trimProperties(clDTO);
		clDTO.setAaa100(StringUtils.upperCase(clDTO.getAaa100()));
		CodeListBS clServ = (CodeListBS) getService("CodeListBS");
		TreeMap hm = null;
		// The existing-key check runs before add. On a hit nothing is saved and the user goes back
		// to the list page with the message.
		if (clServ.findByKey(clDTO) != null) {
			saveErrors(req, new Exception(new StringBuffer("代码类别为‘")
					.append(clDTO.getAaa100()).append("’代码值为‘").append(
							clDTO.getAaa102()).append("的代码已经存在！").toString()));
			return go2QueryPage(req);
		}
		try {
			clServ.add(clDTO);
			// 更新最新数据到内存中
			hm = (TreeMap) servlet.getServletContext().getAttribute(
					clDTO.getAaa100());
			if (hm != null) {
				hm.put(clDTO.getAaa102(), clDTO.getAaa103());
			}
			saveSuccessfulMsg(req, "添加代码表成功！");
		} catch (Exception e) {
			saveErrors(req, e);
			// On a failed save the user goes to the query page instead of the grid.
			return go2QueryPage(req);
		}
		// hm is the cached map or null.
		return createGridXml(mapping, actionForm, req, res, hm == null ? null : new HashMap(hm));
	}

	/**
	 * 修改代码表
	 * 
	 * @param mapping
	 *            Struct-config规定的对应actionform转向对象
	 * @param actionForm
	 *            Struct-config规定的对应actionform实例
	 * @param req
	 *            httpquest 对象
	 * @param res
	 *            httpresponse对象
	 * @return actionforward对象
	 * @exception java.lang.Exception异常时抛出
	 */
	public ActionForward update(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		CodeListDTO clDTO = new CodeListDTO();
		BeanHelper.copyProperties(getUpdateBean(), clDTO);
		clDTO.setAaa100(StringUtils.upperCase(clDTO.getAaa100()));
		CodeListBS clServ = (CodeListBS) getService("CodeListBS");
		try {
			clServ.update(clDTO);
			// 更新最新数据到内存中
			TreeMap hm = (TreeMap) servlet.getServletContext().getAttribute(
					clDTO.getAaa100());
			if (hm != null) {
				// The in-memory copy is updated only after the database update succeeds.
				hm.put(clDTO.getAaa102(), clDTO.getAaa103());
			}
			saveSuccessfulMsg(req, "修改代码表成功！");
		} catch (Exception e) {
			saveErrors(req, e);
			return go2QueryPage(req);
		}
		return go2QueryPage(req);
	}

	/**
	 * 删除代码表
	 * 
	 * @param mapping
	 *            Struct-config规定的对应actionform转向对象
	 * @param actionForm
	 *            Struct-config规定的对应actionform实例
	 * @param req
	 *            httpquest 对象
	 * @param res
	 *            httpresponse对象
	 * @return actionforward对象
	 * @exception java.lang.Exception异常时抛出
	 */
	public ActionForward delete(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		CodeListDTO dto = new CodeListDTO();
		BeanHelper.copyProperties(getDeleteBean(), dto);
		// Order matters: the service reads index 0 as aaa100 and index 1 as aaa102.
		List list = new ArrayList();
		list.add(dto.getAaa100());
		list.add(dto.getAaa102());
		try {
			CodeListBS clServ = (CodeListBS) getService("CodeListBS");
			clServ.delete(list);
			saveSuccessfulMsg(req, "删除角色成功！");
		} catch (Exception e) {
			// Errors are recorded but the grid is still rebuilt.
			saveErrors(req, e);
		}
		return createGridXml(mapping, actionForm, req, res);
	}

	/**
	 * 根据ID查找代码表详细信息
	 * 
	 * @param mapping
	 *            Struct-config规定的对应actionform转向对象
	 * @param actionForm
	 *            Struct-config规定的对应actionform实例
	 * @param req
	 *            httpquest 对象
	 * @param res
	 *            httpresponse对象
	 * @return actionforward对象
	 * @exception java.lang.Exception异常时抛出
	 */
	public ActionForward findByKey(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		CodeListDTO clDTO = new CodeListDTO();
		// Keys are read straight from request parameters, not the form. A missing parameter is
		// null, which the service turns into the text "null".
		clDTO.setAaa100(req.getParameter("aaa100"));
		clDTO.setAaa102(req.getParameter("aaa102"));
		CodeListBS clServ = (CodeListBS) getService("CodeListBS");
		try {
			CodeListDTO code = clServ.findByKey(clDTO);
			if (code == null) {
				String msg = new StringBuffer("没有找到代码表：aaa100=").append(
						clDTO.getAaa100()).append(" and aaa102=").append(
						clDTO.getAaa102()).append(" !").toString();
				saveErrors(req, new Exception(msg));
				return go2QueryPage(req);
			}
			// Copying the found row into the form lets the "edit" page show its current values.
			BeanHelper.copyProperties(code, actionForm);
		} catch (Exception e) {
			saveErrors(req, e);
			return go2QueryPage(req);
		}
		return mapping.findForward("edit");
	}

}
