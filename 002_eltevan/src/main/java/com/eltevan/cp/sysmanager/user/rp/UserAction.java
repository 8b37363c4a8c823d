/*
 * Struts action handling user administration: it fills the add and edit pages with candidate
 * groups and roles, creates, updates and deletes users, and changes or resets passwords. A second
 * set of handlers with a "cr" suffix repeats the add, edit and update flow without DPPD roles and
 * adds region data. Each handler copies the submitted form into a UserDTO through BeanHelper and
 * reads the logged-in CurrentUser from the session. It then delegates to the UserBS service,
 * records a success or error message, and forwards to a page or back to the query listing. Whether
 * the current user is the admin decides if candidate lists hold everything or only entries found
 * for that user's own id.
 */
package com.eltevan.cp.sysmanager.user.rp;

import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.sysmanager.entity.SysGroup;
import com.eltevan.cp.sysmanager.entity.SysUser;
import com.eltevan.cp.sysmanager.user.bp.UserBS;
import com.eltevan.cp.sysmanager.user.bp.UserDTO;
import com.eltevan.cp.util.SysManagerUtil;
import com.eltevan.leaf.BizDispatchAction;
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

/**
 * getService, saveErrors, saveSuccessfulMsg, go2QueryPage, createGridXml and getDeleteBean come
 * from the superclass chain; each public handler takes the Struts mapping, form, request and
 * response.
 */
public class UserAction extends CommonQueryAction
{
    /**
     * 进入添加用户页面
     */
    public ActionForward addLink(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
            throws Exception
    {
        Iterator freeRolesIter = null;
        Iterator freeGroupsIter = null;
        Iterator freeTrainOrgIter = null;
        Iterator freeDPPDRolesIter = null;
        // The session is expected to hold a CurrentUser; its userid drives every
        // admin-versus-restricted choice below.
        CurrentUser cu = (CurrentUser) req.getSession().getAttribute(GlobalNames.CURRENT_USER);
        UserBS us = (UserBS) getService("UserBS");
        try
        {
            // The admin gets every group; any other user only gets the groups found for their own
            // userid, so the pool offered never goes beyond that lookup.
            List freeGroups = null;
            if (SysManagerUtil.isAdmin(cu.getUser().getUserid()))
                freeGroups = us.findAllGroups();
            else
                freeGroups = us.findGroupListByUserid(cu.getUser().getUserid());
            // A null list leaves the iterator null, and that null is what the page receives as the
            // attribute.
            if (freeGroups != null)
                freeGroupsIter = freeGroups.iterator();
            List freeRoles = null;
            if (SysManagerUtil.isAdmin(cu.getUser().getUserid()))
                freeRoles = us.findAllRoles();
            else
                freeRoles = us.findRoleListByUserid(cu.getUser().getUserid());
            if (freeRoles != null)
                freeRolesIter = freeRoles.iterator();
            
            // The same admin split is applied to DPPD roles, giving three independent candidate
            // pools.
            List freeDPPDRoles = null;
            if (SysManagerUtil.isAdmin(cu.getUser().getUserid()))
            	freeDPPDRoles = us.findAllDPPDRoles();
            else
            	freeDPPDRoles = us.findDPPDRoleListByUserid(cu.getUser().getUserid());
            if (freeDPPDRoles != null)
            	freeDPPDRolesIter = freeDPPDRoles.iterator();
        }
        catch (Exception e)
        {
            // On a lookup failure the error is saved and the add page is shown at once, so none of
            // the request attributes below get set.
            saveErrors(req, e);
            return mapping.findForward("add");
        }
        
        req.setAttribute("freeRolesIter", freeRolesIter);
        req.setAttribute("freeGroupsIter", freeGroupsIter);
        req.setAttribute("freeTrainOrgIter", freeTrainOrgIter);
        req.setAttribute("freeDPPDRolesIter", freeDPPDRolesIter);
        
        return mapping.findForward("add");
    }

    /**
     * 添加用户
     */
    public ActionForward add(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
            throws Exception
    {
        UserDTO ud = new UserDTO();
        // Trimming happens before the username check, so the check and the duplicate lookup both
        // see the trimmed value.
        BeanHelper.copyProperties(actionForm, ud);
        BeanHelper.trimProperties(ud);
        //验证用户ID只含字母、数字和下划线
        String regExp = "\\W";
        if (StringHelper.exist(regExp, ud.getUsername()))
        {
            saveErrors(req, new BusinessException("用户ID只能有字母、数字和下划线组成！"));
            // A rejected username sends the user back to the query page, not the add form.
            return go2QueryPage(req);
        }
        CurrentUser cu = (CurrentUser) req.getSession().getAttribute(GlobalNames.CURRENT_USER);
        BizDispatchAction.log
                .info(new StringBuffer("========##== add user: ").append(
                        BeanHelper.getProperties(ud)).toString());
        UserBS us = (UserBS) getService("UserBS");
        try
        {
            // The duplicate check is by username; an existing user raises a BusinessException that
            // the catch below turns into a page error.
            if (us.findByUsername(ud.getUsername()) != null)
                throw new BusinessException(new StringBuffer("用户").append(
                        ud.getUsername()).append("已经存在！").toString());
            // The creator is recorded as the logged-in user's id, not taken from the form.
            ud.setCreator(cu.getUser().getUserid());
            us.add(ud);
            this.saveSuccessfulMsg(req, "添加用户成功！");
        }
        catch (Exception e)
        {
            saveErrors(req, e);
            return go2QueryPage(req);
        }
        // Success goes to the query action with actionType=return instead of a mapped forward, so
        // the listing is rebuilt.
        return new ActionForward("/userQueryAction.do?method=query&actionType=return");
    }

    /**
     * 修改用户
     */
    public ActionForward update(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
            throws Exception
    {
        UserDTO ud = new UserDTO();
        BeanHelper.copyProperties(actionForm, ud);

        // The guard runs on the submitted username before any service call, so the admin account
        // cannot be changed through this handler.
        if (SysManagerUtil.isAdmin(ud.getUsername()))
        {
            saveErrors(req, new Exception("不能修改超级用户！"));
            return go2QueryPage(req);
        }
        try
        {
            BizDispatchAction.log.info(new StringBuffer("========##== update user: ").append(
                    BeanHelper.getProperties(ud)).toString());
            UserBS us = (UserBS) getService("UserBS");
            us.update(ud);
            saveSuccessfulMsg(req, "修改用户成功！");
        }
        catch (Exception e)
        {
            saveErrors(req, e);
            return this.go2QueryPage(req);
        }
        return go2QueryPage(req);
    }

    /**
     * 修改密码
     */
    public ActionForward alterPassword(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
            throws Exception
    {
        UserDTO ud = new UserDTO();
        BeanHelper.copyProperties(actionForm, ud);
        //从菜单进入时还没有提交密码，只显示页面
        if (ud.getPasswd() == null)
            return mapping.findForward("alterPassword");
        //判断权限
        CurrentUser cu = (CurrentUser) req.getSession().getAttribute(GlobalNames.CURRENT_USER);
        String username = cu.getUser().getUsername();
        // Only the admin may change someone else's password; for example user "amy" submitting for
        // "bob" is refused, while "amy" submitting for "amy" proceeds.
        if (!(SysManagerUtil.isAdmin(username)) && !(username.equals(ud.getUsername())))
        {
            saveErrors(req, new Exception("不能修改其它用户的密码！"));
            return mapping.findForward("alterPassword");
        }

        // Only the username is logged here, unlike add and update which log all DTO properties.
        BizDispatchAction.log
                .info(new StringBuffer("========##== alter password: ").append(
                        ud.getUsername()).toString());
        try
        {
            UserBS us = (UserBS) getService("UserBS");
            us.alterPassword(ud);
            saveSuccessfulMsg(req, "密码修改成功！");
        }
        catch (Exception e)
        {
            saveErrors(req, e);
            return mapping.findForward("alterPassword");
        }
        return mapping.findForward("alterPassword");
    }

    /**
     * 删除用户
     * 不能删除当前登录的用户
     */
    public ActionForward delete(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
            throws Exception
    {
        CurrentUser cu = (CurrentUser) req.getSession().getAttribute(GlobalNames.CURRENT_USER);
        SysUser su = new SysUser();
        // The target comes from getDeleteBean rather than the submitted form; copying it into a
        // SysUser yields the userid to delete.
        BeanHelper.copyProperties(getDeleteBean(), su);
        String userid = su.getUserid();

        try
        {
            //不能删除当前登录用户
            if (cu.getUser().getUserid().equals(userid))
            {
                saveErrors(req, new BusinessException(new StringBuffer(
                        "不能删除当前已登录用户\'").append(userid).append("\'!").toString()));
                // Every outcome returns createGridXml, so the grid response is regenerated with
                // whatever message was saved.
                return createGridXml(mapping, actionForm, req, res);
            }

            UserBS us = (UserBS) getService("UserBS");
            us.delete(userid);
            saveSuccessfulMsg(req, "删除用户成功！");
        }
        catch (Exception e)
        {
            saveErrors(req, e);
            return createGridXml(mapping, actionForm, req, res);
        }
        return createGridXml(mapping, actionForm, req, res);
    }

    /**
     * 查询单个用户
     */
    public ActionForward findByKey(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
            throws Exception
    {

        Iterator rolesIter = null;
        Iterator DPPDIter = null;
        Iterator freeRolesIter = null;
        Iterator freeDPPDRolesIter = null;
        
        UserDTO ud = new UserDTO();
        String userid = req.getParameter("userid");
        UserBS us = (UserBS) getService("UserBS");
        CurrentUser cu = (CurrentUser) req.getSession().getAttribute(GlobalNames.CURRENT_USER);
        // These lookups sit outside the try, so their exceptions leave the method instead of being
        // shown as page errors.
        SysUser su = us.findByKey(userid);
        List roles = us.findRolesByUserid(userid);
        List UDPDroles = us.findUPPDRolesByUserid(userid);
       
        List freeRoles = null;
        List freeUDPDRoles = null;
        try
        {
            // The admin decision here picks the candidate role pool shown beside the user's
            // assigned roles.
            if (SysManagerUtil.isAdmin(cu.getUser().getUsername()))
                freeRoles = us.findAllRoles();
            else
                freeRoles = us.findRoleListByUserid(cu.getUser().getUserid());
            if (freeRoles != null)
            {
                if (roles != null)
                {
                    rolesIter = roles.iterator();
                    // removeAll drops from the pool every role equal to an assigned one; e.g. pool
                    // {A,B,C} with assigned {B} leaves free {A,C}. Matching relies on the role
                    // objects' equals. When roles is null the pool stays whole and rolesIter stays
                    // null.
                    freeRoles.removeAll(roles);
                }
                freeRolesIter = freeRoles.iterator();
            }
            
            if (SysManagerUtil.isAdmin(cu.getUser().getUsername()))
            	freeUDPDRoles = us.findAllDPPDRoles();
            else
            	freeUDPDRoles = us.findDPPDRoleListByUserid(cu.getUser().getUserid());
            if (freeUDPDRoles != null)
            {
            	if (UDPDroles != null)
            	{
            		DPPDIter = UDPDroles.iterator();
            		// The same subtraction splits DPPD roles into assigned and still available.
            		freeUDPDRoles.removeAll(UDPDroles);
            	}
            	freeDPPDRolesIter = freeUDPDRoles.iterator();
            }
           
            // The user record is copied into the DTO first so the group fields set next are not
            // overwritten by it.
            BeanHelper.copyProperties(su, ud);
            //得到用户所属的组信息
            List groups = us.findGroupListByUserid(userid);
            if (groups != null && groups.size() > 0)
            {
                // Only the first group in the list is used; any further groups are ignored.
                SysGroup sg = (SysGroup) groups.get(0);

                ud.setGroupid(sg.getGroupid());
                ud.setName(sg.getName());
            }
          
            // Copying the DTO back into the form makes the edit page open pre-filled.
            BeanHelper.copyProperties(ud, actionForm);
            req.setAttribute("rolesIter", rolesIter);
            req.setAttribute("DPPDIter", DPPDIter);
          
            req.setAttribute("freeRolesIter", freeRolesIter);
            req.setAttribute("freeDPPDRolesIter",freeDPPDRolesIter);
         
        }
        catch (Exception e)
        {
            saveErrors(req, e);
            return mapping.findForward("edit");
        }
        return mapping.findForward("edit");
    }

    /**
     * 密码重置
     */
    public ActionForward passwdReset(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
            throws Exception
    {
        String userid = req.getParameter("userid");
        UserBS us = (UserBS) getService("UserBS");

        //超级用户的密码不能重置
        if (SysManagerUtil.isAdmin(userid))
        {
            saveErrors(req, new Exception("超级用户的密码不能重置！"));
            return go2QueryPage(req);
        }
        try
        {
            us.passwdReset(userid);
            // The success message reports GlobalNames.RESET_PASSWD as the user's password.
            saveSuccessfulMsg(req, new StringBuffer("密码重置成功，用户‘").append(userid)
                    .append("’的密码是：").append(GlobalNames.RESET_PASSWD).append("   ").toString());
        }
        catch (Exception e)
        {
            saveErrors(req, e);
            return this.go2QueryPage(req);
        }
        return go2QueryPage(req);
    }
    
    
    /**
     * 进入添加用户页面
     */
    public ActionForward addLinkcr(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
            throws Exception
    {
        // The "cr" counterpart of addLink builds the same group and role pools, skips DPPD roles
        // and adds region data.
        Iterator freeRolesIter = null;
        Iterator freeGroupsIter = null;
        Iterator freeTrainOrgIter = null;
       
        CurrentUser cu = (CurrentUser) req.getSession().getAttribute(GlobalNames.CURRENT_USER);
        UserBS us = (UserBS) getService("UserBS");
        try
        {
            List freeGroups = null;
            if (SysManagerUtil.isAdmin(cu.getUser().getUserid()))
                freeGroups = us.findAllGroups();
            else
                freeGroups = us.findGroupListByUserid(cu.getUser().getUserid());
            if (freeGroups != null)
                freeGroupsIter = freeGroups.iterator();
            List freeRoles = null;
            if (SysManagerUtil.isAdmin(cu.getUser().getUserid()))
                freeRoles = us.findAllRoles();
            else
                freeRoles = us.findRoleListByUserid(cu.getUser().getUserid());
           
            if (freeRoles != null)
                freeRolesIter = freeRoles.iterator();
            
        }
        catch (Exception e)
        {
            saveErrors(req, e);
            return mapping.findForward("addcr");
        }
        
        // Region data is only set when the lookups succeed, because the catch returns before this
        // line; getRegionname receives the request and current user.
        req.setAttribute("data", us.getRegionname(req,cu));
        
        req.setAttribute("freeRolesIter", freeRolesIter);
        req.setAttribute("freeGroupsIter", freeGroupsIter);
        req.setAttribute("freeTrainOrgIter", freeTrainOrgIter);
      
        
        return mapping.findForward("addcr");
    }
    
    public ActionForward addcr(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
            throws Exception
    {
        UserDTO ud = new UserDTO();
        BeanHelper.copyProperties(actionForm, ud);
        BeanHelper.trimProperties(ud);
        
        //验证用户ID只含字母、数字和下划线
        String regExp = "\\W";
        if (StringHelper.exist(regExp, ud.getUsername()))
        {
            saveErrors(req, new BusinessException("用户ID只能有字母、数字和下划线组成！"));
            return go2QueryPage(req);
        }
        CurrentUser cu = (CurrentUser) req.getSession().getAttribute(GlobalNames.CURRENT_USER);
        BizDispatchAction.log.info(new StringBuffer("========##== add user: ").append(BeanHelper.getProperties(ud)).toString());
        
        UserBS us = (UserBS) getService("UserBS");
        try
        {
            if (us.findByUsername(ud.getUsername()) != null)
                throw new BusinessException(new StringBuffer("用户").append(ud.getUsername()).append("已经存在！").toString());
            ud.setCreator(cu.getUser().getUserid());
            // Validation and the duplicate check match add; only the service call and the return
            // listing, querycr, differ.
            us.addcr(ud);
            this.saveSuccessfulMsg(req, "添加用户成功！");
        }
        catch (Exception e)
        {
            saveErrors(req, e);
            return go2QueryPage(req);
        }
        return new ActionForward("/userQueryAction.do?method=querycr&actionType=return");
    }
    
    
    /**
     * 查询单个用户
     */
    public ActionForward findByKeycr(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
            throws Exception
    {

        Iterator rolesIter = null;
        Iterator freeRolesIter = null;
        
        UserDTO ud = new UserDTO();
        String userid = req.getParameter("userid");
        UserBS us = (UserBS) getService("UserBS");
        CurrentUser cu = (CurrentUser) req.getSession().getAttribute(GlobalNames.CURRENT_USER);
        // Unlike findByKey, no DPPD roles are loaded here, and the user's region is resolved
        // further down.
        SysUser su = us.findByKey(userid);
        List roles = us.findRolesByUserid(userid);

        List freeRoles = null;
       
        try
        {
            if (SysManagerUtil.isAdmin(cu.getUser().getUsername()))
                freeRoles = us.findAllRoles();
            else
                freeRoles = us.findRoleListByUserid(cu.getUser().getUserid());
            if (freeRoles != null)
            {
                if (roles != null)
                {
                    rolesIter = roles.iterator();
                    // Assigned roles are removed from the candidate pool so the page shows
                    // assigned and available roles separately.
                    freeRoles.removeAll(roles);
                }
                freeRolesIter = freeRoles.iterator();
            }
            
            BeanHelper.copyProperties(su, ud);
            //得到用户所属的组信息
            List groups = us.findGroupListByUserid(userid);
            if (groups != null && groups.size() > 0)
            {
                SysGroup sg = (SysGroup) groups.get(0);

                ud.setGroupid(sg.getGroupid());
                ud.setName(sg.getName());
            }
          
            
            // The region name is looked up from the user's regionid and stored on the DTO before
            // it is copied into the form.
            ud.setRegionname(us.findRegionname(su.getRegionid()));
     
            
            BeanHelper.copyProperties(ud, actionForm);
            req.setAttribute("rolesIter", rolesIter);
            req.setAttribute("freeRolesIter", freeRolesIter);
            // Region choices for the edit page come from the same getRegionname call used by
            // addLinkcr.
            req.setAttribute("data", us.getRegionname(req,cu));
            
        }
        catch (Exception e)
        {
            saveErrors(req, e);
            return mapping.findForward("editcr");
        }
        return mapping.findForward("editcr");
    }
    
    /**
     * 修改用户
     */
    public ActionForward updatecr(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse res)
            throws Exception
    {
        UserDTO ud = new UserDTO();
        BeanHelper.copyProperties(actionForm, ud);
       

        // The same admin guard as update runs here before delegating to updatecr.
        if (SysManagerUtil.isAdmin(ud.getUsername()))
        {
            saveErrors(req, new Exception("不能修改超级用户！"));
            return go2QueryPage(req);
        }
        try
        {
            BizDispatchAction.log.info(new StringBuffer("========##== update user: ").append(BeanHelper.getProperties(ud)).toString());
            UserBS us = (UserBS) getService("UserBS");
            us.updatecr(ud);
            saveSuccessfulMsg(req, "修改用户成功！");
        }
        catch (Exception e)
        {
            saveErrors(req, e);
            return this.go2QueryPage(req);
        }
        return go2QueryPage(req);
    }
}
