/*
 * Handles the role-maintenance requests as a Struts dispatch action: each public method reads the
 * logged-in CurrentUser from the session, looks up the GroupBS, RoleBS or UserBS service by name,
 * and then forwards to a view or returns grid XML. Admin status, checked with
 * SysManagerUtil.isAdmin on the username, widens what is listed, and non-admins get their own
 * userid stamped as creator. State crosses requests through the session: the saved SysRole under
 * "role", the role list under "allRoles", and the function list under GlobalNames.FUNCTION_LIST.
 * Service failures inside the try blocks are recorded with saveErrors, and the normal forward
 * still follows.
 */
package com.eltevan.cp.sysmanager.role.rp;

import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.sysmanager.entity.SysRole;
import com.eltevan.cp.sysmanager.function.bp.FunctionDTO;
import com.eltevan.cp.sysmanager.group.bp.GroupBS;
import com.eltevan.cp.sysmanager.role.bp.RoleBS;
import com.eltevan.cp.sysmanager.role.bp.RoleDTO;
import com.eltevan.cp.sysmanager.user.bp.UserBS;
import com.eltevan.cp.util.SysManagerUtil;
import com.eltevan.leaf.CommonQueryAction;
import com.eltevan.leaf.CurrentUser;
import com.eltevan.leaf.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 角色维护
 */
public class RoleAction extends CommonQueryAction
{
	/**
	 * 日志
	 */
	private Logger logger = Logger.getLogger(RoleAction.class);
	
	/**
	 * 添加新角色
	 */
	public ActionForward addLink(ActionMapping mapping,
								 ActionForm actionForm,
								 HttpServletRequest req,
								 HttpServletResponse res) throws Exception
	{
        //所有未分配用户的Iterator
        Iterator freeUsersIter = null;
        //所有未分配的组别的Iterator
        Iterator freeGroupsIter = null;
		//获取当前登录用户信息
		CurrentUser cu = (CurrentUser)req.getSession().getAttribute(GlobalNames.CURRENT_USER);
		
		// Services are fetched by name through the base class before the try, so a failed lookup
		// is not caught here.
		GroupBS gs = (GroupBS)getService("GroupBS");
		UserBS us = (UserBS)getService("UserBS");
				
		try{
			List freeUsers = null;
			// Only admins get the full user list; for anyone else freeUsers stays null, so the
			// view receives a null freeUsersIter.
			if(SysManagerUtil.isAdmin(cu.getUser().getUsername())){
	            freeUsers = us.findAllUsers();
			}
            if(freeUsers != null)
            	freeUsersIter = freeUsers.iterator();
            List freeGroups = null;
			// Admins see every group, while other users see only the child groups of their own
			// group id.
			if(SysManagerUtil.isAdmin(cu.getUser().getUsername())){
				freeGroups = us.findAllGroups();
			}else{
				freeGroups = gs.findAllChildrenByGroupid(cu.getGroupid());
			}
			if(freeGroups != null)
				freeGroupsIter = freeGroups.iterator();
		}catch (Exception e){
			// On failure the same "add" view is used, but neither iterator attribute is set.
			saveErrors(req, e);
			return mapping.findForward("add");
		}	
		// The view receives iterators, possibly null, rather than lists.
		req.setAttribute("freeUsersIter", freeUsersIter);
		req.setAttribute("freeGroupsIter", freeGroupsIter);
		return mapping.findForward("add");
	}
	
	/**
	 * 提交添加的新角色
	 */
	public ActionForward add(ActionMapping mapping,
							 ActionForm actionForm,
						 	 HttpServletRequest req,
						 	 HttpServletResponse res)throws Exception
	{
		
		// The session must hold the CurrentUser, because the cast and the getUser calls below run
		// outside the try.
		CurrentUser cu = (CurrentUser)req.getSession().getAttribute(GlobalNames.CURRENT_USER);
		RoleDTO rd = new RoleDTO();
		// Form values come from the base class's add bean and are trimmed before anything is
		// saved.
		BeanHelper.copyProperties(getAddBean(), rd);
		BeanHelper.trimProperties(rd);
		logger.info(new StringBuffer("========##== add Role: ").append(
            BeanHelper.getProperties(rd)).toString());

		RoleBS rs = (RoleBS) getService("RoleBS");
		// A non-admin is recorded as the creator, which RoleQueryAction later uses to limit that
		// user's query results; for an admin the creator copied from the form is left as it is.
		if(!SysManagerUtil.isAdmin(cu.getUser().getUsername()))
			rd.setCreator(cu.getUser().getUserid());
        SysRole sr = new SysRole();
        // The entity is built only after the creator is set, so the stamped value is the one that
        // gets saved.
        BeanHelper.copyProperties(rd, sr);
		try{
			rs.add(sr);
			saveSuccessfulMsg(req, "添加角色成功！");
			req.setAttribute("suc", "suc");
			req.setAttribute("roleid", sr.getRoleid());
			// The session "role" is read back by findAllRoles when type=role, so the list can show
			// just this role.
			req.getSession().setAttribute("role", sr);
		} catch (Exception e) {
			saveErrors(req, e);
		}
		// The map is built whether or not the add succeeded; "actiontype" tells the grid response
		// which operation ran.
		HashMap hm = new HashMap();
		hm.put("roleid", sr.getRoleid());
		hm.put("actiontype", "add");
		return createGridXml(mapping, actionForm, req, res,hm);
	}
	
	/**
	 * 提交修改的角色信息
	 */
	public ActionForward update(
		ActionMapping mapping,
		ActionForm actionForm,
		HttpServletRequest req,
		HttpServletResponse res)throws Exception{
		
		// Unlike add, the update bean's values are copied without trimming.
		RoleDTO rd = new RoleDTO();
		BeanHelper.copyProperties(getUpdateBean(),rd);
		CurrentUser cu = (CurrentUser)req.getSession().getAttribute(GlobalNames.CURRENT_USER);
		// The same creator rule as in add applies, so a non-admin's update keeps the role owned by
		// that user.
		if(!SysManagerUtil.isAdmin(cu.getUser().getUsername()))
			rd.setCreator(cu.getUser().getUserid());
		logger.info(new StringBuffer("========##== update Role: ").append(
			BeanHelper.getProperties(rd)).toString());

		RoleBS rs = (RoleBS) getService("RoleBS");
		SysRole sr = new SysRole();
		BeanHelper.copyProperties(rd,sr);
	
		try{
			rs.update(sr);
			saveSuccessfulMsg(req, "修改角色成功！");  
			req.setAttribute("suc", "suc");
		} catch (Exception e) {
			saveErrors(req, e);
		}
		// These are set after the catch, so the session and request get the role even when the
		// update threw.
		req.getSession().setAttribute("role", sr);
		req.setAttribute("roleid", sr.getRoleid());
		HashMap hm = new HashMap(); 
		hm.put("roleid", sr.getRoleid());
		hm.put("actiontype", "update");
		return createGridXml(mapping, actionForm, req, res,hm);
	}
	/**
	 * 查询所有的角色
	 */
	public ActionForward findAllRoles(ActionMapping mapping,
									  ActionForm actionForm,
									  HttpServletRequest req,
									  HttpServletResponse res)throws Exception{
		UserBS us = (UserBS) getService("UserBS");
		Collection roles = null;
		CurrentUser cu = (CurrentUser)req.getSession().getAttribute(GlobalNames.CURRENT_USER);
		// With type=role the list holds only the role last stored by add or update, as one
		// element, which is null if the session has none.
		String type = req.getParameter("type");
		try{
			if("role".equals(type)){
				roles = new ArrayList();
				SysRole sr = (SysRole)req.getSession().getAttribute("role");
				roles.add(sr);
			}else{
				// Any other type clears the stored role, so a later type=role request lists a
				// single null.
				req.getSession().removeAttribute("role");
				// Admins get all roles, and other users get the roles they own, looked up by
				// userid.
				if(SysManagerUtil.isAdmin(cu.getUser().getUsername())){
					roles = us.findAllRoles();
				}else{
					roles = us.findOwnRolesByUserid(cu.getUser().getUserid());
				}
			}
			// A null result becomes an empty list plus a message, so the view always finds a
			// collection under "allRoles".
			if(roles == null){
				super.saveSuccessfulMsg(req, "系统中没有当前登录用户所拥有的角色！");
				roles = new ArrayList();
			}
			req.getSession().setAttribute("allRoles", roles);
		}catch (Exception e){
			saveErrors(req, e);
			return mapping.findForward("roleList");
		}
        return mapping.findForward("roleList");
	}
	/**
	 * 根据roleid查询角色的所有信息
	 */
	public ActionForward findByRoleid(
		ActionMapping mapping,
		ActionForm actionForm,
		HttpServletRequest req,
		HttpServletResponse res)throws Exception{
		RoleDTO rd = new RoleDTO();
		// The role id comes from the action form, and the copied DTO is what the rightTree view
		// gets.
		BeanHelper.copyProperties(actionForm, rd);
		RoleBS rs = (RoleBS) getService("RoleBS");
		try{
			rs.findFunctionListByRoleid(rd.getRoleid().toString());
			// The DTO is exposed only if the service call did not throw.
			req.setAttribute(GlobalNames.UPDATE_DATA, rd);
		}catch (Exception e){
			saveErrors(req, e);
			return mapping.findForward("rightTree");
		}
		return mapping.findForward("rightTree");
	}
	/**
	 * 保存角色的功能授权
	 */
	public ActionForward saveFunctionList(
		ActionMapping mapping,
		ActionForm actionForm,
		HttpServletRequest req,
		HttpServletResponse res)throws Exception{
		String roleid = null;
		try{
			// Every parameter except the "checkbox…" ones, "method" and "roleid" counts as a
			// function id whose value is its check type, and the two lists stay index-aligned. For
			// example, roleid=5, F01=1 and checkboxF01=on give functionidList [F01] and
			// checkTypeList ["1"].
			Enumeration enumeration = req.getParameterNames();
			Collection checkTypeList = new ArrayList();
			Collection functionidList = new ArrayList();
			// The full function list must already be in the session, because saveAcl receives it
			// alongside the posted choices.
			Collection allFunctionList = (Collection) req.getSession().getAttribute(GlobalNames.FUNCTION_LIST);
			while(enumeration.hasMoreElements()){
				String functionid = (String) enumeration.nextElement();
				if(functionid.startsWith("checkbox") || functionid.equalsIgnoreCase("method") || functionid.equalsIgnoreCase("roleid"))
					continue;
				functionidList.add(functionid);
				checkTypeList.add(req.getParameter(functionid));
			}
			roleid = req.getParameter("roleid");
			RoleBS rs = (RoleBS) getService("RoleBS");
			rs.saveAcl(roleid, functionidList, checkTypeList, allFunctionList);
			saveSuccessfulMsg(req, "授权成功");
		}catch (Exception e ){
			saveErrors(req, e);
		}
		
		// The tree is redrawn by findFunctionListByRoleid, which reads the same "roleid" request
		// parameter.
		return dispatchMethod(mapping, actionForm, req, res, "findFunctionListByRoleid");
	}
	/**
	 * 删除角色信息
	 */
	public ActionForward delete(ActionMapping mapping,
									   ActionForm actionForm,
									   HttpServletRequest req,
									   HttpServletResponse res)throws Exception{
		SysRole dto = new SysRole();
		BeanHelper.copyProperties(getDeleteBean(), dto);
		List list = new ArrayList();
		// RoleBS.delete takes a list, so the single role id is wrapped in one.
		list.add(dto.getRoleid());
		try {
			RoleBS rs = (RoleBS) getService("RoleBS");
			rs.delete(list);
			saveSuccessfulMsg(req, "删除角色成功！");
		}catch (Exception e){
			saveErrors(req, e);
		}
		return createGridXml(mapping, actionForm, req, res);
	}
	/**
	 * 根据roleid查询角色的所有信息
	 */
	public ActionForward findByKey(
		ActionMapping mapping,
		ActionForm actionForm,
		HttpServletRequest req,
		HttpServletResponse res)throws Exception{
		// The role id is taken from the request parameter, not from the form.
		String roleid = req.getParameter("roleid");
		RoleDTO rd = new RoleDTO();
		//获取当前的cu
		CurrentUser cu = (CurrentUser)req.getSession().getAttribute(GlobalNames.CURRENT_USER);
		RoleBS rs = (RoleBS) getService("RoleBS");
		UserBS us = (UserBS) getService("UserBS");
		try{
	        //所有属于当前角色的用户Iterator
	        Iterator usersIter = null;
	        //所有未分配的用户Iterator
	        Iterator freeUsersIter = null;
			
			SysRole sr = rs.findByKey(roleid);
			BeanHelper.copyProperties(sr , rd);
            List users = rs.findUsersByRoleid(roleid);
            List freeUsers = null;
			// As in addLink, only admins get the pool of free users.
			if(SysManagerUtil.isAdmin(cu.getUser().getUsername())){
	            freeUsers =  us.findAllUsers();
			}
            if(freeUsers != null)
            {
            	// usersIter is set only inside this branch, so for non-admins both iterators stay
            	// null.
            	if(users != null)
            	{
            		// removeAll changes the list returned by findAllUsers in place and matches
            		// users by equals. For example, all users {a,b,c} minus role users {b} leaves
            		// free users {a,c}.
            		freeUsers.removeAll(users);
            		usersIter = users.iterator();
            	}
            	freeUsersIter = freeUsers.iterator();
            }
			req.setAttribute("usersIter", usersIter);
			req.setAttribute("freeUsersIter", freeUsersIter);
			// Copying the loaded values back into the form lets the edit view show them.
			BeanHelper.copyProperties(rd,actionForm);
		}catch (Exception e){
			saveErrors(req, e);
		}
		return mapping.findForward("edit");
	}	
	/**
	 * 查找当前角色的所有功能权限
	 */
	public ActionForward findFunctionListByRoleid(ActionMapping mapping,
			ActionForm actionForm, HttpServletRequest request,
			HttpServletResponse res) throws Exception {

		// Builds the JavaScript that draws the authorization tree's root nodes, marking each with
		// this role's check type.
		try {
			// 得到roleid
			String roleid = request.getParameter("roleid");

			// get service
			RoleBS bs = (RoleBS) getService("RoleBS");
			// 查找该角色已有的授权信息
			Collection rightList = bs.findFunctionListByRoleid(roleid);
			// 得到角色信息
			String rolename = bs.findByKey(roleid).getRoleName();
			// 所有权限信息
			Collection functionList = (Collection) request.getSession()
					.getAttribute(GlobalNames.FUNCTION_LIST);
			// One tree.add call is emitted per root function. For example, context /app, roleid 5,
			// title "Users", id F01 and check type 1 give tree.add(new
			// LeafCheckBoxLoadTreeItem("Users","/app/functionTreeServlet?roleid=5&key=F01",null,null,null,null,1,"F01"));
			StringBuffer sb = new StringBuffer("");
			String context = request.getContextPath();
			// 拼出树的javascript代码,取出所有权限中的树根
			Iterator it = functionList.iterator();
			while (it.hasNext()) {
				FunctionDTO dto = (FunctionDTO) it.next();
				// Only functions with no parent are roots, and their children are reached through
				// the functionTreeServlet URL built below.
				if (dto.getParent() == null) {
					String value = getCheckType(rightList, dto
							.getFunctionid());
					sb.append("tree.add(new LeafCheckBoxLoadTreeItem(\"");
					sb.append(dto.getTitle());
					sb.append("\",\"")
							.append(context)
							.append(
									"/functionTreeServlet?roleid=");
					sb.append(roleid);
					sb.append("&key=");
					sb.append(dto.getFunctionid());
					sb.append("\",null,null,null,null,");
					sb.append(value);
					sb.append(",\"");
					sb.append(dto.getFunctionid());
					sb.append("\"));\n");
				}
			}
			// The StringBuffer itself, not a String, is stored for the view.
			request.setAttribute("rightjs", sb);
			request.setAttribute("rolename", rolename);
		} catch (Exception e) {
			saveErrors(request, e);
		}
		return mapping.findForward("rightTree");
	}
	//返回该权限是授权和没有授权的前台表示方式
	private String getCheckType(Collection rightList,String functionid)
	{
		// This returns the check type of the first granted function whose id matches ignoring
		// case, such as "f01" against "F01".
		if(rightList != null	&& rightList.size() > 0)
		{
			for(Iterator iter = rightList.iterator();iter.hasNext();)
			{
				FunctionDTO dto = (FunctionDTO)iter.next();
				if(dto.getFunctionid().equalsIgnoreCase(functionid))
				{
					return dto.getCheckType();
				}
			}
		}
		// "0" means not granted, and it is also returned when the granted list is null or empty.
		return "0";
	}	
}
