/*
 * Handles the create, update, delete, lookup, paste and spreadsheet import of permission entries
 * for a Struts edit page, passing each request through the FunctionBS service. Each handler copies
 * form or request values into a FunctionDTO, calls the service, and sets the request attributes
 * "actiontype", "sucFlag" and "sid" that the edit page reads. Most paths forward to "edit". After
 * a successful add the new entry is appended to the session's function list, and an update
 * refreshes the SysFunctionFactory tree held in the servlet context. A failed delete hands over to
 * findByKey so the form is refilled.
 */
package com.eltevan.cp.sysmanager.function.rp;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.xtree.SysFunctionFactory;
import com.eltevan.cp.sysmanager.entity.SysFunction;
import com.eltevan.cp.sysmanager.function.bp.FunctionBS;
import com.eltevan.cp.sysmanager.function.bp.FunctionDTO;
import com.eltevan.leaf.CommonQueryAction;
import com.eltevan.leaf.util.BeanHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

public class FunctionAction extends CommonQueryAction {

    /**
     * Checks run in this order: the id must be unused, a non-blank parent must exist, and that
     * parent must not be a button; the first failure saves its error and returns to edit.
     */
    public ActionForward add(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req,
            HttpServletResponse res) throws Exception {

        // 初始化变量
        FunctionDTO funDTO = new FunctionDTO();
        BeanHelper.copyProperties(actionForm, funDTO);
        FunctionBS funServ = (FunctionBS) getService("FunctionBS");
        // This is set before the checks, so the edit page stays in add mode even when a check
        // fails.
        req.setAttribute("actiontype", "add");
        // A non-null result means the id is already taken, for example adding "A01" when "A01"
        // exists.
        if (funServ.findByKey(funDTO.getFunctionid()) != null) {
            saveErrors(req, new Exception(new StringBuffer("权限‘").append(funDTO.getFunctionid()).append("’已经存在！")
                    .toString()));
            return mapping.findForward("edit");
        }
        // 检查父节点是否存在，必须存在！
        FunctionDTO parent = null;
        // A blank parent means a top-level entry, so no parent lookup is made and parent stays
        // null.
        if (funDTO.getParent() != null && !"".equals(funDTO.getParent())) {
            // 检查是否有此父节点
            parent = funServ.findByKey(funDTO.getParent().toString());
        } // end if
        // Reaching here with a non-blank parent id but a null parent means the lookup found
        // nothing, for example parent "A01" with no "A01" row.
        if (parent == null && funDTO.getParent() != null && !"".equals(funDTO.getParent())) {
            saveErrors(req,
                    new Exception(new StringBuffer("权限‘").append(funDTO.getFunctionid()).append("’的父节点不存在，请确认！")
                            .toString()));
            return mapping.findForward("edit");
        }
        // 父节点不能是按钮
        if (parent != null && parent.getType().equals(GlobalNames.MENU_BUTTON)) {
            saveErrors(req, new Exception("父节点的类型应该是叶子或者节点，不能是按钮，请确认！"));
            return mapping.findForward("edit");
        }
        // The new function is appended to the session list, as the FunctionDTO that list holds,
        // inside the same try as the service add. A failure in either step saves the error and
        // returns to the edit page.
        List allFunctionList = (List) req.getSession().getAttribute(GlobalNames.FUNCTION_LIST);
        SysFunction sf = null;

        try {
            sf = funServ.add(funDTO);
            allFunctionList.add(funDTO);
        } // end try
        catch (Exception e) {
            saveErrors(req, e);
            return mapping.findForward("edit");
        }
        // The id is read from the SysFunction the service returned, and the page gets it as "sid".
        req.setAttribute("sid", sf.getFunctionid());
        req.setAttribute("sucFlag", "1");
        saveSuccessfulMsg(req, "添加权限成功！");
        return mapping.findForward("edit");
    }

    /**
     * funServ.update sits outside the try, so its exceptions propagate; only the tree refresh and
     * the message are guarded.
     */
    public ActionForward update(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req,
            HttpServletResponse res) throws Exception {
        FunctionDTO funDTO = new FunctionDTO();
        BeanHelper.copyProperties(actionForm, funDTO);

        // 更新
        FunctionBS funServ = (FunctionBS) getService("FunctionBS");
        funServ.update(funDTO);

        ServletContext sc = req.getSession().getServletContext();
        // The shared function tree in the servlet context is refreshed under the entry's parent
        // after the database update; the level of a top entry (no parent) is "root".
        SysFunctionFactory sysf = (SysFunctionFactory) sc.getAttribute("SysFunctionFactory");
        try {

            // For example, an entry with parent "A01" refreshes level "A01", and one with a null
            // parent refreshes "root".
            sysf.update(funDTO.getParent() == null ? "root" : funDTO.getParent(), "");
            saveSuccessfulMsg(req, "修改权限成功！");
        } catch (Exception e) {
            saveErrors(req, e);
            return mapping.findForward("edit");
        }
        req.setAttribute("sucFlag", "1");
        req.setAttribute("actiontype", "update");
        return mapping.findForward("edit");
    }

    public ActionForward delete(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req,
            HttpServletResponse res) throws Exception {
        // The id comes from the request parameter, not from the form bean.
        String functionid = req.getParameter("functionid");
        // 检查
        FunctionBS funServ = (FunctionBS) getService("FunctionBS");

        try {
            funServ.delete(functionid);
            saveSuccessfulMsg(req, "删除权限成功！");
        } catch (Exception e) {
            saveErrors(req, e);
            // 不能删除时显示功能原来的内容，而不是只有编号的空表单
            return findByKey(mapping, actionForm, req, res);
        }
        req.setAttribute("actiontype", "delete");
        req.setAttribute("sucFlag", "1");
        // "sid" carries the deleted id back to the page together with sucFlag "1".
        req.setAttribute("sid", functionid);
        return mapping.findForward("edit");
    }

    /**
     * The literal "undefined" returns a blank edit page, and a paste request with a non-blank
     * copyID pastes and returns. Otherwise the entry is loaded and copied into the form. In add
     * mode the form is then prepared for a child of that entry.
     */
    public ActionForward findByKey(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req,
            HttpServletResponse res) throws Exception {
        FunctionBS funServ = (FunctionBS) getService("FunctionBS");

        FunctionDTO fd = null;

        String actiontype = req.getParameter("actiontype");
        req.setAttribute("actiontype", actiontype);

        String key = req.getParameter("functionid");
        if ("undefined".equals(key)) {
            return mapping.findForward("edit");
        }

        // A paste request with a blank copyID falls through to the normal lookup below.
        if ("paste".equalsIgnoreCase(actiontype)) {
            String copyID = req.getParameter("copyID");
            if (StringUtils.isNotBlank(copyID)) {
                // key is the target entry and copyID the source, and "sid" is set to the target.
                funServ.paste(key, copyID);
                req.setAttribute("actiontype", "paste");
                req.setAttribute("sucFlag", "1");
                req.setAttribute("sid", key);
                return mapping.findForward("edit");
            }
        }

        // A lookup exception is saved and leaves fd null, so the not-found error is saved too and
        // the request goes to the query page.
        try {
            fd = funServ.findByKey(key);
        } // end try
        catch (Exception e) {
            saveErrors(req, e);
        }

        if (fd == null) {
            String msg = new StringBuffer("没有找到权限‘").append(key).append("’").toString();
            saveErrors(req, new Exception(msg));

            // 查找成功，找不到结果，流向list页面
            return go2QueryPage(req);
        } // end if

        // 转换
        BeanHelper.copyProperties(fd, actionForm);
        // Leaves and nodes are the types allowed to take children, as the message below states.
        if (GlobalNames.MENU_LEAF.equals(fd.getType()) || GlobalNames.MENU_NODE.equals(fd.getType())) {
            // Only leaves and nodes get type "1"; buttons leave the attribute unset.
            req.setAttribute("type", "1");
        }
        // fd1 is a fresh DTO whose only set field is the parent, set to the loaded entry's id, and
        // it is copied over the form.
        FunctionDTO fd1 = new FunctionDTO();
        if ("add".equals(actiontype)) {

            if (GlobalNames.MENU_LEAF.equals(fd.getType()) || GlobalNames.MENU_NODE.equals(fd.getType())) {
                fd1.setParent(fd.getFunctionid());
                BeanHelper.copyProperties(fd1, actionForm);
            } // end if

            else {
                // Both attributes are cleared so the page does not stay in add mode for a button,
                // and the refusal is shown as a message rather than an error.
                req.setAttribute("type", "");
                req.setAttribute("actiontype", "");
                saveSuccessfulMsg(req, "只有叶子或节点才能添加夏季节点、叶子或是按钮！");
            }
        }
        return mapping.findForward("edit");
    }

    /**
     * 导入权限属性。
     */
    public ActionForward upload(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req,
            HttpServletResponse res) throws Exception {
        FunctionBS funServ = (FunctionBS) getService("FunctionBS");
        // The cast needs this action's form bean to be a FunctionForm.
        FunctionForm funForm = (FunctionForm) actionForm;
        FormFile uploadfile = funForm.getUploadfile();
        try {
            InputStream xlsStream = uploadfile.getInputStream();
            funServ.upload(xlsStream);
            saveSuccessfulMsg(req, "上传权限列表数据成功！");
        } catch (FileNotFoundException ex) {
            saveErrors(req, ex, "上传指定文件没有找到！");
            return mapping.findForward("upload");
        } catch (IOException ex) {
            saveErrors(req, ex, "读文件发生错误！");
            return mapping.findForward("upload");
        }
        // On success the browser goes to the query list rather than to a named forward.
        return new ActionForward("/functionQueryAction.do?method=query");
    }
}
