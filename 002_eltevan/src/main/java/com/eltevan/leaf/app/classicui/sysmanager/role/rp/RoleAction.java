/*
 * Serves the role-management pages: each public method reads request parameters or the logged-in
 * CurrentUser, calls RoleBS, UserBS or GroupBS fetched by name, records success or error messages,
 * and returns a page. Form data goes from the ActionForm into a RoleDTO and then into a SysRole
 * before add or update. The session carries shared state: add and update store the saved role
 * under "role", which findAllRoles shows alone when type=role and removes otherwise. The session's
 * function list feeds both saveFunctionList and findFunctionListByRoleid, and saving permissions
 * ends by redrawing the permission tree.
 */
package com.eltevan.leaf.app.classicui.sysmanager.role.rp;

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
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RoleAction extends CommonQueryAction 
{
	/**
	 * 日志类
	 */
	private Logger log = Logger.getLogger(RoleAction.class);
	
	/**
	 * 增加角色链接到角色添加页面
	 * @param mapping
	 * @param actionForm
	 * @param req
	 * @param res
	 * @return
	 * @throws Exception
	 */
	public ActionForward addLink(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		// Both iterators stay null unless a lookup below returns a list, and the page receives
		// them as null in that case.
		Iterator freeGroupsIter = null;
		Iterator freeUsersIter = null;
		// The user must be logged in; a missing session entry makes the later cu.getUser() calls
		// fail outside the try block.
		CurrentUser cu = (CurrentUser) req.getSession().getAttribute(GlobalNames.CURRENT_USER);
		
		GroupBS gs = (GroupBS) getService("GroupBS");
		UserBS us = (UserBS) getService("UserBS");
		try
		{
			List freeUsers = null;
			//只有管理员才显示所有的人员
			if (SysManagerUtil.isAdmin(cu.getUser().getUsername()))
			{
				freeUsers = us.findAllUsers();
			}
			if (freeUsers != null)
			{
				freeUsersIter = freeUsers.iterator();
			}
			
			List freeGroups = null;	
			//如果是管理员显示所有的组，否则显示当前用户组的下属的组
			if (SysManagerUtil.isAdmin(cu.getUser().getUsername()))
			{
				freeGroups = us.findAllGroups();
			}
			else
			{
				// Non-admins only see the child groups of their own group id, not every group.
				freeGroups = gs.findAllChildrenByGroupid(cu.getGroupid());
			}
			if (freeGroups != null)
			{
				freeGroupsIter = freeGroups.iterator();
			}
		}
		catch (Exception e)
		{
			// On failure neither iterator is stored, but the same add page is returned.
			this.saveErrors(req, e);
			return mapping.findForward("add");
		}
		req.setAttribute("freeUsersIter", freeUsersIter);
		req.setAttribute("freeGroupsIter", freeGroupsIter);
		return mapping.findForward("add");
	}
	
	/**
	 * 添加角色，完成后转向添加页面
	 * 
	 * @param mapping
	 * @param actionForm
	 * @param req
	 * @param res
	 * @return
	 * @throws Exception
	 */
	public ActionForward add(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		CurrentUser cu = (CurrentUser) req.getSession().getAttribute(GlobalNames.CURRENT_USER);
		
		RoleDTO rd= new RoleDTO();
		// Form values are copied into the DTO and trimmed there; the trimmed DTO is then copied
		// into the SysRole entity that is actually saved.
		BeanHelper.copyProperties(actionForm, rd);
		BeanHelper.trimProperties(rd); //把修改的角色中的字符属性Trim处理
		log.info("========##== add Role: " +BeanHelper.getProperties(rd));
		RoleBS rs = (RoleBS) getService("RoleBS");
		//如果不是admin，则自动设置创建者为当前登录的用户
		if (!SysManagerUtil.isAdmin(cu.getUser().getUsername()))
		{
			// A non-admin's choice of creator is overwritten with their own username; admins keep
			// whatever the form sent.
			rd.setCreator(cu.getUser().getUsername());
		}
		SysRole sr = new SysRole();
		BeanHelper.copyProperties(rd, sr);
		try
		{
			rs.add(sr);			
			this.saveSuccessfulMsg(req, "添加角色成功！");
			req.setAttribute("suc", "suc");
			// roleid is read only after rs.add returns, so it reflects whatever add left on sr.
			// The session copy lets findAllRoles with type=role list just this role.
			req.setAttribute("roleid", sr.getRoleid());
			req.getSession().setAttribute("role", sr);
		}
		catch (Exception e)
		{
			this.saveErrors(req, e);
		}
		return mapping.findForward("add");
	}

	/**
	 * 修改角色信息
	 * @param mapping
	 * @param actionForm
	 * @param req
	 * @param res
	 * @return
	 * @throws Exception
	 */
	public ActionForward update(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		RoleDTO rd = new RoleDTO();
		BeanHelper.copyProperties(actionForm, rd);
		CurrentUser cu = (CurrentUser) req.getSession().getAttribute(GlobalNames.CURRENT_USER);
		//如果不是admin，则自动设置创建者为当前登录的用户
		if (!SysManagerUtil.isAdmin(cu.getUser().getUsername()))
		{
			// Same creator rule as add, applied before the DTO is copied into the entity.
			rd.setCreator(cu.getUser().getUsername());
		}
		
		log.info("========##== update Role: " +BeanHelper.getProperties(rd));
		RoleBS rs = (RoleBS) getService("RoleBS");
		SysRole sr = new SysRole();
		BeanHelper.copyProperties(rd, sr);
		try
		{
			rs.update(sr);
			this.saveSuccessfulMsg(req, "修改角色成功！");
			req.setAttribute("suc","suc");
		}
		catch (Exception e)
		{
			this.saveErrors(req, e);
			return mapping.findForward("edit");
		}
		// The session role and roleid are set only when the update succeeded, because the failure
		// path returns early.
		req.getSession().setAttribute("role", sr);
		req.setAttribute("roleid", sr.getRoleid());
		return mapping.findForward("edit");
	}

	/**
	 * 查询出所有角色的信息
	 * @param mapping
	 * @param actionForm
	 * @param req
	 * @param res
	 * @return
	 * @throws Exception
	 */
	public ActionForward findAllRoles(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
	throws Exception
	{
		UserBS us = (UserBS) getService("UserBS");
		CurrentUser cu = (CurrentUser)req.getSession().getAttribute(GlobalNames.CURRENT_USER);
		Collection roles = null;
		String type = req.getParameter("type");
		try
		{
			// With type=role the list holds only the session's "role" entry, as left by the last
			// add or update; it is added even if that entry is null.
			if("role".equals(type))
			{
				roles = new ArrayList();
				SysRole sr = (SysRole) req.getSession().getAttribute("role");
				roles.add(sr);
			}
			else
			{
				// Clearing "role" here means a later type=role request no longer finds the role
				// shown earlier.
				req.getSession().removeAttribute("role");
				if (SysManagerUtil.isAdmin(cu.getUser().getUsername()))
				{
					roles = us.findAllRoles();
				}
				else
				{
					// Non-admins get only the roles found for their username.
					roles = us.findOwnRolesByUserid(cu.getUser().getUsername());
				}
			}
			
			// A null result becomes an empty list with a message, so the list page always finds a
			// collection under "allRoles".
			if (roles == null)
			{
				this.saveSuccessfulMsg(req, "系统中没有当前登录用户所拥有的角色！");
				roles = new ArrayList();
			}
			// The list is kept in the session rather than the request, so it outlasts this
			// request.
			req.getSession().setAttribute("allRoles", roles);
		}
		catch (Exception e)
		{
			this.saveErrors(req, e);
			return mapping.findForward("roleList");
		}
		return mapping.findForward("roleList");
	}

	/**
	 * 根据roleid查询出相应的角色信息
	 * @param mapping
	 * @param actionForm
	 * @param req
	 * @param res
	 * @return
	 * @throws Exception 	
	 */
	public ActionForward findByRoleid(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		RoleDTO rd = new RoleDTO();
		BeanHelper.copyProperties(actionForm, rd);
		RoleBS rs = (RoleBS) getService("RoleBS");
		try
		{
			rs.findFunctionListByRoleid(rd.getRoleid().toString());
			// The form's DTO is handed to the rightTree page under the UPDATE_DATA key.
			req.setAttribute(GlobalNames.UPDATE_DATA, rd);
		}
		catch (Exception e)
		{
			this.saveErrors(req, e);
			return mapping.findForward("rightTree");
		}
		return mapping.findForward("rightTree");
	}
	
	/**
	 * 保存functionList到数据库
	 * @param mapping
	 * @param actionForm
	 * @param req
	 * @param res
	 * @return
	 * @throws Exception
	 */
	public ActionForward saveFunctionList(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		String roleid = null;
		try
		{
			// Every parameter name is treated as a function id except "method", "roleid" and names
			// starting with "checkbox". Its value goes into checkTypeList, and the two lists stay
			// paired by position. For example, roleid=5, F01=1, checkbox3=on gives ids [F01] and
			// types ["1"].
			Enumeration enumeration = req.getParameterNames();
			Collection checkTypeList = new ArrayList();	
			Collection functionidList = new ArrayList();
			// The full function list must already be in the session; it is passed on to saveAcl
			// together with the selections.
			Collection allFunctionList = (Collection) req.getSession().getAttribute(GlobalNames.FUNCTION_LIST);
			while(enumeration.hasMoreElements())
			{
				String functionid = (String)enumeration.nextElement();
				if(functionid.startsWith("checkbox"))
				{
					continue;
				}
				else if(functionid.equalsIgnoreCase("method")){
					continue; 
				}
				else if(functionid.equalsIgnoreCase("roleid")){
					continue;
				}
				functionidList.add(functionid);	
				checkTypeList.add(req.getParameter(functionid));
			}		
			roleid = req.getParameter("roleid");
			RoleBS rs = (RoleBS) getService("RoleBS");
			rs.saveAcl(roleid, functionidList, checkTypeList, allFunctionList);
			this.saveSuccessfulMsg(req, "授权成功");
		}
		catch (Exception e)
		{
			this.saveErrors(req, e);
		}
		// The tree is rebuilt whether or not saving failed, and it reuses the roleid still present
		// in the request parameters.
		return this.dispatchMethod(mapping, actionForm, req, res, "findFunctionListByRoleid");
	}

	/**
	 * 根据roldid删除多个角色
	 * @param mapping
	 * @param actionForm
	 * @param req
	 * @param res
	 * @return
	 * @throws Exception
	 */
	public ActionForward delete(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		// Every checked roleid value is collected, so one request can delete several roles.
		String[] roleids = req.getParameterValues("roleid");

		List list = new ArrayList();
		for (int i = 0; i < roleids.length; i++)
		{
			list.add(roleids[i]);
		}
		try
		{
			RoleBS rs = (RoleBS) getService("RoleBS");
			rs.delete(list);
			this.saveSuccessfulMsg(req, "删除角色成功！");
		}
		catch (Exception e)
		{
			this.saveErrors(req, e);
		}
		return this.go2QueryPage(req);
	}
	
	/**
	 * 根据roleid查询角色信息到编辑页面
	 * @param mapping
	 * @param actionForm
	 * @param req
	 * @param res
	 * @return
	 * @throws Exception
	 */
	public ActionForward findByKey(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		String roleid = req.getParameter("roleid");
		RoleDTO rd = new RoleDTO();
		CurrentUser cu = (CurrentUser)req.getSession().getAttribute(GlobalNames.CURRENT_USER);
		RoleBS rs = (RoleBS) getService("RoleBS");
		UserBS us = (UserBS) getService("UserBS");
		try
		{
			Iterator usersIter = null;
			Iterator freeUsersIter = null;
			// The role is copied into the DTO here and from the DTO into the form at the end, so
			// the edit page shows its stored values.
			SysRole sr = rs.findByKey(roleid);
			BeanHelper.copyProperties(sr, rd);
			List users = rs.findUsersByRoleid(roleid);
			
			List freeUsers = null;	//不属于本角色的人员
			//只有管理员才显示所有的人员
			if (SysManagerUtil.isAdmin(cu.getUser().getUsername()))
			{
				freeUsers = us.findAllUsers();	
			}
			
			if (freeUsers != null)
			{
				if (users != null)
				{
					// freeUsers becomes all users minus the role's members, which depends on the
					// users' equals method. usersIter is set only inside this admin branch, so
					// non-admins get null for both iterators.
					freeUsers.removeAll(users);
					usersIter = users.iterator();
				}
				freeUsersIter = freeUsers.iterator();
			}
			req.setAttribute("usersIter", usersIter);
			req.setAttribute("freeUsersIter", freeUsersIter);
							
			BeanHelper.copyProperties(rd, actionForm);
		}
		catch (Exception e)
		{
			this.saveErrors(req, e);
			
		}
		return mapping.findForward("edit");
	}
	
		
	/**
	 * 根据roleid查询角色拥有的权限，并生成树菜单的页面
	 * @param mapping
	 * @param actionForm
	 * @param req
	 * @param res
	 * @return
	 * @throws Exception
	 */
	public ActionForward findFunctionListByRoleid(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse res) throws Exception 
	{
		try
		{
			String roleid = request.getParameter("roleid");
			RoleBS bs = (RoleBS) getService("RoleBS");

			// The role's current rights decide each root node's check state through getCheckType.
			Collection rightList = bs.findFunctionListByRoleid(roleid);
			//角色名称
			String rolename = bs.findByKey(roleid).getRoleName();
			Collection functionList = (Collection)request.getSession().getAttribute(GlobalNames.FUNCTION_LIST); 

			StringBuffer sb = new StringBuffer("");
			String context = request.getContextPath();
			// Only nodes without a parent are emitted; deeper nodes are loaded later from the
			// functionTreeServlet URL built into each item.
			Iterator it = functionList.iterator();
			while(it.hasNext()) 
			{
				FunctionDTO dto = (FunctionDTO)it.next();
				//只有根节点在这里处理，其他节点在新窗口弹出的页面上处理
				if(dto.getParent() == null)
				{
					String value =  getCheckType(rightList, dto.getFunctionid());
					// Each root produces one JavaScript line. For example, title System, id F01,
					// roleid 5 and check type 1 give tree.add(new
					// LeafCheckBoxLoadTreeItem("System","<context>/functionTreeServlet?roleid=5&key=F01",null,null,null,null,1,"F01"));
					// the check type is written without quotes.
					sb.append("tree.add(new LeafCheckBoxLoadTreeItem(\""); 
					sb.append(dto.getTitle()); 
					sb.append("\",\"").append(context).append("/functionTreeServlet?roleid="); 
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
			// The StringBuffer itself is stored, and the page prints its text as script.
			request.setAttribute("rightjs", sb);
			request.setAttribute("rolename", rolename);
		}
		catch (Exception e)
		{
			this.saveErrors(request, e);
		}
		return mapping.findForward("rightTree");
	}

	/**
	 * 获取权限的选中状态，找不到对应权限时返回0
	 * @return
	 */
	private String getCheckType(Collection rightList, String functionid)
	{
		// Scans the rights in order with a case-insensitive id match and returns the first hit's
		// check type. A null list, an empty list or no match all give "0".
		if(rightList != null && rightList.size() > 0)
		{
			Iterator iter = rightList.iterator();
			while(iter.hasNext())
			{
				FunctionDTO dto = (FunctionDTO)iter.next();
				if(dto.getFunctionid().equalsIgnoreCase(functionid))
				{
					return dto.getCheckType();
				}
			}
		}
		return "0";
	}
}
