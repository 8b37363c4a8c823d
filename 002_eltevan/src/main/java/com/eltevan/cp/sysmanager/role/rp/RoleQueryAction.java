/*
 * Runs the role list query: it builds an HQL statement over SysRole with three named parameters
 * taken from the posted RoleForm through a RoleDTO. Non-admin users are limited to the roles whose
 * creator is their own userid, matching the creator that RoleAction stamps when they add or update
 * a role. The statement, parameter names and types go to QueryFactory, and the base class's init
 * and checkQueryResult handle the rest before the "list" forward is returned.
 */
package com.eltevan.cp.sysmanager.role.rp;

import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.sysmanager.role.bp.RoleDTO;
import com.eltevan.cp.util.SysManagerUtil;
import com.eltevan.leaf.CommonQueryAction;
import com.eltevan.leaf.CurrentUser;
import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.QueryFactory;
import com.eltevan.leaf.util.BeanHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.Hibernate;
import org.hibernate.type.Type;

public class RoleQueryAction extends CommonQueryAction   {
	
	public ActionForward query(ActionMapping mapping,
							   ActionForm actionForm,
							   HttpServletRequest req,
							   HttpServletResponse res)throws Exception   
    {
		ActionForward af = mapping.findForward("list");
		RoleForm rf = (RoleForm)actionForm;
		RoleDTO rd = new RoleDTO();
		BeanHelper.copyProperties(rf, rd);
		// "1 = 1" lets each later condition begin with "and".
		StringBuffer hqlBF = new StringBuffer("from SysRole sr where 1 = 1 ");
		// The named parameters roleid, roleName and roledesc are bound from the DTO by
		// QueryFactory.getHQLInfo, by property name.
		hqlBF.append(" and sr.roleid = :roleid and sr.roleName like :roleName and sr.roledesc like :roledesc");
		CurrentUser cu = (CurrentUser) req.getSession().getAttribute(GlobalNames.CURRENT_USER);
		if(!SysManagerUtil.isAdmin(cu.getUser().getUsername())){
			hqlBF.append(" and sr.creator ='").append(cu.getUser().getUserid()).append("'");
		}
		hqlBF.append(" order by sr.roleid ");
		// The names and types arrays are parallel, one Hibernate STRING per named parameter.
		String[] paraNames = new String[] { "roleid","roleName","roledesc" };
		Type[] types = new Type[] { Hibernate.STRING,Hibernate.STRING,Hibernate.STRING };
		HQLInfo hi = QueryFactory.getHQLInfo(hqlBF.toString(), paraNames, types, rd);
		// init receives the "list" forward and the query info before the result check runs.
		init(req, af, hi);
		checkQueryResult(req);

		return af;
    }
	
	
}
