/*
 * Handles organization groups for an edit page and a tree view: it adds, updates, deletes, looks
 * up and lists them through the GroupBS service. Handlers copy the GroupForm into a GroupDTO, call
 * the service, then set "sucFlag", "actiontype" and "sid" for the page. An add also sets
 * "refreshTree" and "treeid". An update redirects to findByKey with the group id, so the saved
 * values are reloaded into the form. In add mode, findByKey prepares an empty group under the
 * selected parent.
 */
package com.eltevan.cp.sysmanager.group.rp;

import com.eltevan.cp.sysmanager.entity.SysGroup;
import com.eltevan.cp.sysmanager.group.bp.GroupBS;
import com.eltevan.cp.sysmanager.group.bp.GroupDTO;
import com.eltevan.cp.util.MenuHelper;
import com.eltevan.leaf.CommonQueryAction;
import com.eltevan.leaf.util.BeanHelper;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GroupAction extends CommonQueryAction {

    /**
     * Used to log each add and update with the DTO's properties.
     */
    private Logger log = Logger.getLogger(GroupAction.class);

    /**
     * No data is loaded; the request only forwards to the "add" page.
     */
    public ActionForward addLink(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req,
            HttpServletResponse res) throws Exception {

        // 准备添加机构界面
        return mapping.findForward("add");

    }

    public ActionForward add(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req,
            HttpServletResponse res) throws Exception {
        GroupDTO rd = new GroupDTO();

        GroupForm gf = (GroupForm) actionForm;
        // trimProperties runs on the form only here; update and delete copy the form as it
        // arrives.
        BeanHelper.trimProperties(gf);
        BeanHelper.copyProperties(gf, rd);
        log.info(new StringBuffer("========##== add group: ").append(BeanHelper.getProperties(rd)).toString());
        GroupBS gs = (GroupBS) getService("GroupBS");

        // Every group added here gets org "1", whatever the form held.
        rd.setOrg("1");

        // Exceptions from the service are not caught here and propagate to the caller.
        GroupDTO dto = gs.add(rd);
        saveSuccessfulMsg(req, "添加机构成功！");
        req.setAttribute("refreshTree", "true");
        req.setAttribute("treeid", gf.getTreeid());

        String groupid = gf.getParentid();
        if (groupid == null || "".equals(groupid.trim())) {
            groupid = dto.getGroupid().toString();
        }
        // "sid" is taken from the DTO the service returned, not from the form.
        req.setAttribute("sid", String.valueOf(dto.getGroupid()));
        req.setAttribute("sucFlag", "1");
        req.setAttribute("actiontype", "add");
        return mapping.findForward("edit");
    }

    public ActionForward update(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req,
            HttpServletResponse res) throws Exception {
        GroupDTO ud = new GroupDTO();

        GroupForm gf = (GroupForm) actionForm;

        BeanHelper.copyProperties(gf, ud);
        log.info(new StringBuffer("========##== update group: ").append(BeanHelper.getProperties(ud)).toString());
        GroupBS gs = (GroupBS) getService("GroupBS");

        try {
            // A failed update is saved as an error, but the method still goes on to the redirect
            // below.
            gs.update(ud);
            saveSuccessfulMsg(req, "修改机构成功！");
        } catch (Exception e) {
            saveErrors(req, e);
        }

        req.setAttribute("sucFlag", "1");
        req.setAttribute("actiontype", "update");
        // The id is read from the request parameter and appended to the findByKey path.
        String groupid = req.getParameter("groupid");
        return new ActionForward(new StringBuffer("/groupAction.do?method=findByKey&groupid=").append(groupid)
                .toString());
    }

    public ActionForward delete(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req,
            HttpServletResponse res) throws Exception {

        GroupBS gs = (GroupBS) getService("GroupBS");

        GroupDTO ud = new GroupDTO();
        GroupForm gf = (GroupForm) actionForm;
        BeanHelper.copyProperties(gf, ud);

        try {

            // The id comes from the form copy, and "sid" below uses the same value.
            gs.delete(ud.getGroupid());
            saveSuccessfulMsg(req, "删除机构成功！");
        } catch (Exception e) {
            saveErrors(req, e);
        }

        req.setAttribute("sucFlag", "1");
        req.setAttribute("actiontype", "delete");
        req.setAttribute("sid", String.valueOf(ud.getGroupid()));
        return mapping.findForward("edit");
    }

    public ActionForward findByKey(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req,
            HttpServletResponse res) throws Exception {

        String groupid = req.getParameter("groupid");
        GroupForm gf = (GroupForm) actionForm;

        GroupBS gs = (GroupBS) getService("GroupBS");

        String actiontype = req.getParameter("actiontype");
        req.setAttribute("actiontype", actiontype);

        try {

            // The literal "undefined" returns the edit page without loading anything.
            if ("undefined".equals(groupid)) {
                return mapping.findForward("edit");
            }

            // In add mode the groupid parameter names the parent, and a new SysGroup with only
            // parentid set is copied into the form.
            if ("add".equals(actiontype)) {
                SysGroup sr = new SysGroup();
                sr.setParentid(groupid);
                BeanHelper.copyProperties(sr, gf);
            } else {
                // Lookup exceptions in either branch are caught below and saved, and the edit page
                // is still shown.
                SysGroup sr = gs.findByKey(groupid);
                BeanHelper.copyProperties(sr, gf);
            }
        } catch (Exception e) {
            saveErrors(req, e);
        }
        return mapping.findForward("edit");
    }

    public ActionForward loadGroupTree(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req,
            HttpServletResponse res) throws Exception {
        GroupBS gs = (GroupBS) getService("GroupBS");
        // Every group is loaded and passed with the request to MenuHelper.makeGroupTree before
        // forwarding to "groupTree".
        List groups = gs.findAllGroups();
        MenuHelper.makeGroupTree(req, groups);

        return mapping.findForward("groupTree");
    }

}
