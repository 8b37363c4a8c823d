/*
 * Lists user and group pairs for users that have an empid, optionally limited to one group given
 * by the "key" request parameter; the select HQL goes to the inherited init, and any exception is
 * saved as an error before returning to the query page.
 */
package com.eltevan.cp.sysmanager.userlist.rp;

import com.eltevan.leaf.CommonQueryAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UserListAction  extends CommonQueryAction {

	public ActionForward findByKey(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req,
            HttpServletResponse res) throws Exception {
		String key = req.getParameter("key");
        try {
        	 StringBuffer sql = new StringBuffer("");
        	 sql.append("select su.id,su.userid,su.empid,su.operatorname,ug.groupid from SysUser su,UserGroup ug where su.userid =ug.userid and su.empid is not null ");
             if ((key != null) && !"".equals(key)) {
            	 sql.append(" and ug.groupid='");
            	 sql.append(key.replace("'", "''"));
            	 sql.append("'");
            	 // The group id is put back on the request as "groupid" so the list page can show
            	 // which group it is filtered by.
            	 req.setAttribute("groupid", key);
             }
            

            return super.init(req,mapping.findForward("list"), sql.toString(), true);
        } catch (Exception e) {
            //添加错误消息。
            saveErrors(req, e);
            return go2QueryPage(req);
        }
    }
}
