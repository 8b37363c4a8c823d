/*
 * Struts dispatch handlers for managing system users. Each handler reads the form or request
 * parameters, calls the UserBS service looked up by name, saves a success or error message on the
 * request and forwards to a page. The logged-in user comes from the session attribute
 * GlobalNames.CURRENT_USER. Where roles or groups are offered, an admin sees all of them and any
 * other user sees only those linked to their own username. Most exceptions inside the try blocks
 * are saved as messages rather than propagated, and the write handlers return through
 * go2QueryPage.
 */
package com.eltevan.leaf.app.classicui.sysmanager.user.rp;

import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.sysmanager.entity.SysUser;
import com.eltevan.cp.sysmanager.user.bp.UserBS;
import com.eltevan.cp.sysmanager.user.bp.UserDTO;
import com.eltevan.cp.util.SysManagerUtil;
import com.eltevan.leaf.CommonQueryAction;
import com.eltevan.leaf.CurrentUser;
import com.eltevan.leaf.exception.BusinessException;
import com.eltevan.leaf.util.BeanHelper;
import com.eltevan.leaf.util.StringHelper;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UserAction extends CommonQueryAction {

	/**
	 * Prepares the add-user page by putting iterators of the groups and roles the current user may
	 * assign onto the request.
	 */
	public ActionForward addLink(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		Iterator freeRolesIter = null;
		Iterator freeGroupsIter = null;
		Iterator freeTrainOrgIter = null;

		CurrentUser cu = (CurrentUser) req.getSession().getAttribute(
				GlobalNames.CURRENT_USER);
		UserBS us = (UserBS) getService("UserBS");
		try {
			List freeGroups = null;
			if (SysManagerUtil.isAdmin(cu.getUser().getUsername()))
				freeGroups = us.findAllGroups();
			else
				freeGroups = us.findGroupListByUserid(cu.getUser().getUsername());
			if (freeGroups != null)
				freeGroupsIter = freeGroups.iterator();

			List freeRoles = null;
			if (SysManagerUtil.isAdmin(cu.getUser().getUsername())) {
				freeRoles = us.findAllRoles();
			} else {
				freeRoles = us.findRoleListByUserid(cu.getUser().getUsername());
			}
			if (freeRoles != null)
				freeRolesIter = freeRoles.iterator();

		} catch (Exception e) {
			// On a lookup failure the add page is still shown, but none of the iterator attributes
			// are set.
			saveErrors(req, e);
			return mapping.findForward("add");
		}

		// An attribute is null when the service returned a null list, so the page has to cope with
		// null.
		req.setAttribute("freeRolesIter", freeRolesIter);
		req.setAttribute("freeGroupsIter", freeGroupsIter);
		req.setAttribute("freeTrainOrgIter", freeTrainOrgIter);
		return mapping.findForward("add");

	}

	public ActionForward add(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest req, HttpServletResponse res) throws Exception {

		UserDTO ud = new UserDTO();
		// Unlike update, add trims the copied fields, so a username typed with stray spaces is
		// checked and stored without them.
		BeanHelper.copyProperties(actionForm, ud);
		BeanHelper.trimProperties(ud);

		String regExp = "\\W"; // 匹配非字母、数字、下划线的字符
		// For example, "john_doe" passes, while "john.doe" is rejected because of the dot.
		if (StringHelper.exist(regExp, ud.getUsername())) {
			// This throw sits outside the try, so it leaves the action instead of becoming a saved
			// error message.
			throw new BusinessException("用户名只能有字母、数字和下划线组成！");
		}

		log.info(new StringBuffer("========##== add user: ").append(
				ud.getUsername()).toString());
		UserBS us = (UserBS) getService("UserBS");

		// The duplicate check runs before us.add. Its BusinessException is caught below and shown
		// on the query page.
		try {
			// 判断用户是否已经存在
			if (us.findByUsername(ud.getUsername()) != null)
				throw new BusinessException(new StringBuffer("用户").append(
						ud.getUsername()).append("已经存在！").toString());

			us.add(ud);
			saveSuccessfulMsg(req, "添加用户成功！");
		} catch (Exception e) {
			saveErrors(req, e);
			return go2QueryPage(req);
		}
		return go2QueryPage(req);

	}

	public ActionForward update(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		UserDTO ud = new UserDTO();
		BeanHelper.copyProperties(actionForm, ud);

		// The check uses the username submitted in the form, so an edit that names the admin
		// account is refused before the service is called.
		if (SysManagerUtil.isAdmin(ud.getUsername())) {
			saveErrors(req, new Exception("不能修改超级用户！"));
			return go2QueryPage(req);
		}

		try {
			log.info(new StringBuffer("========##== update user: ").append(
					ud.getUsername()).toString());

			UserBS us = (UserBS) getService("UserBS");
			us.update(ud);
			saveSuccessfulMsg(req, "修改用户成功！");
		} catch (Exception e) {
			saveErrors(req, e);
			return go2QueryPage(req);
		}
		return go2QueryPage(req);

	}

	public ActionForward alterPassword(ActionMapping mapping,
			ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
			throws Exception {

		UserDTO ud = new UserDTO();
		BeanHelper.copyProperties(actionForm, ud);

		// 不允许非admin用户修改他人密码
		CurrentUser cu = (CurrentUser) req.getSession().getAttribute(
				GlobalNames.CURRENT_USER);
		String username = cu.getUser().getUsername();
		// For example, a non-admin "bob" who submits "alice" is refused, while an admin may change
		// anyone's password.
		if (!SysManagerUtil.isAdmin(username)
				&& !username.equals(ud.getUsername())) {
			saveErrors(req, new Exception("不能修改其它用户的密码！"));
			return mapping.findForward("alterPassword");
		}

		log.info(new StringBuffer("========##== alter password: ").append(
				ud.getUsername()).toString());
		try {
			UserBS us = (UserBS) getService("UserBS");
			us.alterPassword(ud);
			saveSuccessfulMsg(req, "密码修改成功！");
		} catch (Exception e) {
			saveErrors(req, e);
			return mapping.findForward("alterPassword");
		}
		return mapping.findForward("alterPassword");
	}

	public ActionForward delete(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest req, HttpServletResponse res) throws Exception {

		CurrentUser cu = (CurrentUser) req.getSession().getAttribute(
				GlobalNames.CURRENT_USER);

		// The userid parameter is compared with the logged-in username, so here it holds a
		// username. A user who matches it cannot delete their own account.
		String userid = req.getParameter("userid");
		try {
			if (cu.getUser().getUsername().equals(userid)) {
				saveErrors(req, new BusinessException(new StringBuffer(
						"不能删除当前已登录用户'").append(userid).append("'!").toString()));
				return go2QueryPage(req);
			}

			UserBS us = (UserBS) getService("UserBS");
			us.delete(userid);
			saveSuccessfulMsg(req, "删除用户成功！");
		} catch (Exception e) {
			saveErrors(req, e);
			return go2QueryPage(req);
		}
		return go2QueryPage(req);

	}

	public ActionForward findByKey(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		Iterator rolesIter = null;
		Iterator freeRolesIter = null;

		String userid = req.getParameter("userid");
		UserBS us = (UserBS) getService("UserBS");
		CurrentUser cu = (CurrentUser) req.getSession().getAttribute(
				GlobalNames.CURRENT_USER);

		// These two lookups are outside the try, so their exceptions propagate instead of being
		// shown on the edit page.
		SysUser su = us.findByKey(userid);
		List roles = us.findRolesByUserid(userid);

		List freeRoles = null;

		try {
			// 当前用户可分配的角色
			if (SysManagerUtil.isAdmin(cu.getUser().getUsername()))
				freeRoles = us.findAllRoles();
			else
				freeRoles = us.findRoleListByUserid(cu.getUser().getUsername());

			// Held roles are exposed only when freeRoles is non-null. If freeRoles is null,
			// rolesIter also stays null.
			if (freeRoles != null) {
				if (roles != null) {
					rolesIter = roles.iterator();
					// removeAll leaves only assignable roles the user lacks. For example, free
					// [A,B,C] minus held [B] gives [A,C]. It relies on the role objects' equals.
					freeRoles.removeAll(roles);
				}
				freeRolesIter = freeRoles.iterator();
			}
			// Copies the loaded entity into the form so the edit page is prefilled.
			BeanHelper.copyProperties(su, actionForm);
			req.setAttribute("rolesIter", rolesIter);
			req.setAttribute("freeRolesIter", freeRolesIter);
		} catch (Exception e) {
			saveErrors(req, e);
			return mapping.findForward("edit");
		}
		return mapping.findForward("edit");

	}

	/**
	 * 密码重置
	 */
	public ActionForward passwdReset(ActionMapping mapping,
			ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
			throws Exception {

		String userid = req.getParameter("userid");
		UserBS us = (UserBS) getService("UserBS");
		// The admin account's password cannot be reset, so the request returns with an error
		// before the service is called.
		if (SysManagerUtil.isAdmin(userid)) {
			saveErrors(req, new Exception("超级用户的密码不能重置！"));
			return go2QueryPage(req);
		}

		try {
			us.passwdReset(userid);
			// The success message shows the value of GlobalNames.RESET_PASSWD as the user's new
			// password.
			saveSuccessfulMsg(req, new StringBuffer("密码重置成功，用户‘").append(userid)
					.append("’的密码是：").append(GlobalNames.RESET_PASSWD).append("   ")
					.toString());

		} catch (Exception e) {
			saveErrors(req, e);
			return go2QueryPage(req);
		}

		return go2QueryPage(req);

	}

}
