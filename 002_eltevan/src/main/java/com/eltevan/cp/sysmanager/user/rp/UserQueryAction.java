/*
 * Struts dispatch actions that build an HQL query over SysUser rows whose useful column is '1',
 * narrow it with the UserForm filters and the session user's rights, and hand it to the inherited
 * init for display on a list page. Both query and querycr run the same steps: text filters, then a
 * user restriction, then init, then a no-data message. They differ only in which UserBS method
 * supplies the permitted users and in the forward name. A non-empty actionType request parameter
 * skips the text filters and clears the group id. The group subquery is reached only by the super
 * user.
 */
package com.eltevan.cp.sysmanager.user.rp;

import com.eltevan.apps.common.BusinessServiceFactory;
import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.sysmanager.entity.SysUser;
import com.eltevan.cp.sysmanager.user.bp.UserBS;
import com.eltevan.leaf.CommonQueryAction;
import com.eltevan.leaf.CurrentUser;
import com.eltevan.leaf.util.BeanHelper;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UserQueryAction extends CommonQueryAction {

    /**
     * Builds the user list query for the "list" forward; the permitted users for a non-super user
     * come from UserBS.getAllSubUsers.
     */
    public ActionForward query(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req,
                               HttpServletResponse res) throws Exception {
        UserForm userForm = (UserForm) actionForm;
        String username = userForm.getUsername();
        String opname = userForm.getOperatorname();
        String groupId = userForm.getGroupid();
        String isleader = userForm.getIsleader();
        
        
        StringBuffer hqlBF = new StringBuffer(255);
        // Starting with "1 = 1" lets every later condition begin with " and" whether or not an
        // earlier one was added.
        hqlBF.append(" from SysUser su where 1 = 1 and su.useful='1' ");

        String actionType = req.getParameter("actionType");
        // "".endsWith(actionType) is true only for an empty actionType, so this branch runs for
        // any non-empty value; the group id is then blanked, which skips the group subquery and
        // passes "" to the UserBS lookup.
        if (actionType != null && !"".endsWith(actionType)) {
            groupId = "";
        }else{
	        // 对非空的查询条件生成模糊查询语句（单引号转义）。
	        if (!"".equals(username) && username != null) {
	            hqlBF.append(" and su.username like '%");
	            // Doubling single quotes keeps the value inside the HQL literal, so a'b becomes
	            // a''b; the % on both sides matches the text anywhere in the column.
	            hqlBF.append(username.replace("'", "''"));
	            hqlBF.append("%' ");
	        }
	
	        if (!"".equals(opname) && opname != null) {
	            hqlBF.append(" and su.operatorname like '%");
	            hqlBF.append(opname.replace("'", "''"));
	            hqlBF.append("%' ");
	        }
	        if (!"".equals(isleader) && isleader != null) {
	            // Leader status is matched with like as well, so "1" matches any stored value
	            // containing 1.
	            hqlBF.append(" and su.isleader like '%");
	            hqlBF.append(isleader.replace("'", "''"));
	            hqlBF.append("%' ");
	        }
        }
      //系统用户分类

        CurrentUser cu =(CurrentUser) req.getSession().getAttribute(GlobalNames.CURRENT_USER);
        // Expects a CurrentUser in the session; the super user bypasses the permitted-user
        // restriction and may use the group filter instead.
        if( !GlobalNames.SUPER_USER.equals(cu.getUser().getUserid())){
        	BusinessServiceFactory bsf = new BusinessServiceFactory(servlet.getServletContext());
        	UserBS us = (UserBS) bsf.getService("UserBS");
        	// With any other SYS_USER_STAPLE setting, a non-super user gets no user restriction at
        	// all.
        	if (GlobalNames.SYS_USER_STAPLE.equalsIgnoreCase("classification")){
	        	List allSubUsers = us.getAllSubUsers(cu.getUser().getUserid(), groupId);
	            if ((allSubUsers != null) && (allSubUsers.size() > 0)) {
	                hqlBF.append(" and su.userid in (");
	                // Writes each permitted userid as a quoted, comma-separated item, so users A
	                // and B give "in ('A','B' )" once the closing parenthesis is added below.
	                for (int i = 0; i < allSubUsers.size(); i++) {
	                    SysUser s = (SysUser) allSubUsers.get(i);
	                    hqlBF.append("'").append(s.getUserid()).append("'");
	                    if (i < allSubUsers.size() - 1) {
	                        hqlBF.append(",");
	                        
	                    }
	                }
	            } 
	            else {
	              hqlBF.append(" and su.userid in ('')");   
	            }
	              hqlBF.append(" )");
        	}
        
        }else if (!"".equals(groupId) && groupId != null) {
        //用户组查询
        hqlBF.append(" and su.userid in (select ug.userid from UserGroup ug where ug.groupid in (select sg.groupid from SysGroup sg where sg.groupid = '");
        // The group id is quote-escaped and matched through UserGroup to SysGroup, keeping only
        // users that belong to that group.
        hqlBF.append(groupId.replace("'", "''"));
        hqlBF.append("'))");
          
        }
        if (actionType != null && !"".endsWith(actionType)) {
              userForm = new UserForm();
              BeanHelper.copyProperties(userForm, actionForm);
        }
        
        // 设置查询页面
        ActionForward af = mapping.findForward("list");
        // init receives the finished HQL and the list forward; if it leaves no
        // GlobalNames.QUERY_DATA attribute on the request, a "no matching data" message is saved
        // for the page.
        init(req, af, hqlBF.toString(),false);
        if (req.getAttribute(GlobalNames.QUERY_DATA) == null) {
            super.saveSuccessfulMsg(req, "没有满足条件的数据！");
        }
        return af;
    }
    


    
    /**
     * Same flow as query, but the permitted users come from getAllSubUsersBycreator and the result
     * goes to the "listcr" forward.
     */
    public ActionForward querycr(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req,
            HttpServletResponse res) throws Exception {
        UserForm userForm = (UserForm) actionForm;
        String username = userForm.getUsername();
        String opname = userForm.getOperatorname();
        String groupId = userForm.getGroupid();
        String isleader = userForm.getIsleader();
        
        
        StringBuffer hqlBF = new StringBuffer(255);
        hqlBF.append(" from SysUser su where 1 = 1 and su.useful='1' ");

        String actionType = req.getParameter("actionType");
        if (actionType != null && !"".endsWith(actionType)) {
            groupId = "";
        }else{
	        // 对非空的查询条件生成模糊查询语句（单引号转义）。
	        if (!"".equals(username) && username != null) {
	            hqlBF.append(" and su.username like '%");
	            hqlBF.append(username.replace("'", "''"));
	            hqlBF.append("%' ");
	        }
	
	        if (!"".equals(opname) && opname != null) {
	            hqlBF.append(" and su.operatorname like '%");
	            hqlBF.append(opname.replace("'", "''"));
	            hqlBF.append("%' ");
	        }
	        if (!"".equals(isleader) && isleader != null) {
	            hqlBF.append(" and su.isleader like '%");
	            hqlBF.append(isleader.replace("'", "''"));
	            hqlBF.append("%' ");
	        }
        }
      //系统用户分类

        CurrentUser cu =(CurrentUser) req.getSession().getAttribute(GlobalNames.CURRENT_USER);
        if( !GlobalNames.SUPER_USER.equals(cu.getUser().getUserid())){
        	BusinessServiceFactory bsf = new BusinessServiceFactory(servlet.getServletContext());
        	UserBS us = (UserBS) bsf.getService("UserBS");
        	if (GlobalNames.SYS_USER_STAPLE.equalsIgnoreCase("classification")){
	        	// Only this call differs from query: the permitted-user list is fetched by creator
	        	// for the session user and the current group id.
	        	List allSubUsers = us.getAllSubUsersBycreator(cu.getUser().getUserid(), groupId);
	            if ((allSubUsers != null) && (allSubUsers.size() > 0)) {
	                hqlBF.append(" and su.userid in (");
	                for (int i = 0; i < allSubUsers.size(); i++) {
	                    SysUser s = (SysUser) allSubUsers.get(i);
	                    hqlBF.append("'").append(s.getUserid()).append("'");
	                    if (i < allSubUsers.size() - 1) {
	                        hqlBF.append(",");
	                        
	                    }
	                }
	            } 
	            else {
	              hqlBF.append(" and su.userid in ('')");   
	            }
	              hqlBF.append(" )");
        	}
        
        }else if (!"".equals(groupId) && groupId != null) {
        //用户组查询
        hqlBF.append(" and su.userid in (select ug.userid from UserGroup ug where ug.groupid in (select sg.groupid from SysGroup sg where sg.groupid = '");
        hqlBF.append(groupId.replace("'", "''"));
        hqlBF.append("'))");
          
        }
        if (actionType != null && !"".endsWith(actionType)) {
              userForm = new UserForm();
              BeanHelper.copyProperties(userForm, actionForm);
        }
        
        // 设置查询页面
        ActionForward af = mapping.findForward("listcr");
        init(req, af, hqlBF.toString(),false);
        if (req.getAttribute(GlobalNames.QUERY_DATA) == null) {
            super.saveSuccessfulMsg(req, "没有满足条件的数据！");
        }
        return af;
    }
}
