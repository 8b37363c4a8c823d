/*
 * Answers a GET for one level of a role's right tree as XML. It lists the children of the function
 * given by the key parameter, taken from the function list in the session. Each child carries the
 * role's check type for it, from the role's grants found through RoleBSImp, with 0 written when no
 * type is found. A child that has children of its own also gets a src address that loads the next
 * level through this same servlet.
 */
package com.eltevan.commons.xtree;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.role.bp.RoleBSImp;
import com.eltevan.cp.util.SysManagerUtil;
import com.eltevan.leaf.sys.ISysfunction;
import com.eltevan.leaf.util.StringHelper;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 角色权限树的下级节点：/functionTreeServlet?roleid=角色编号&key=功能编号。
 * 输出key功能的下级功能(取自会话中当前用户的功能列表，同RoleAction.findFunctionListByRoleid)及角色对它们的授权类型
 * (checkType：0 未授权，1 本功能，2 含下级功能)，供权限树页面的LeafCheckBoxLoadTreeItem载入：
 * &lt;tree&gt;&lt;tree text="标题" id="功能编号" checkType="1" src="有下级时载入下级的地址"/&gt;...&lt;/tree&gt;
 */
public class FunctionTreeServlet extends HttpServlet implements IPublished {

	private static final long serialVersionUID = 3405982164957264103L;

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String roleid = request.getParameter("roleid");
		Collection functionList = (Collection) request.getSession().getAttribute(GlobalNames.FUNCTION_LIST);
		// A null result means no children; the loop then writes an empty tree element.
		List children = SysManagerUtil.findChildren(functionList, request.getParameter("key"));
		List rightList = new RoleBSImp().findFunctionListByRoleid(roleid);
		StringBuffer buf = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tree>");
		// The iterator is null when there are no children, which makes the loop end at once.
		for (Iterator it = children == null ? null : children.iterator(); it != null && it.hasNext();) {
			ISysfunction fun = (ISysfunction) it.next();
			String id = fun.getFunctionid();
			String checkType = SysManagerUtil.getCheckType(rightList, id);
			// Title and id pass through ChineseStringToAscii before being placed in attribute
			// values.
			buf.append("<tree text=\"").append(StringHelper.ChineseStringToAscii(fun.getTitle()))
					.append("\" id=\"").append(StringHelper.ChineseStringToAscii(id))
					.append("\" checkType=\"").append(checkType == null ? "0" : checkType).append("\"");
			// findChildren is called again for each child only to decide whether to add a src for
			// loading its next level.
			if (SysManagerUtil.findChildren(functionList, id) != null) {
				// The '&' between parameters is written as &amp; because the address sits inside
				// an XML attribute.
				buf.append(" src=\"").append(request.getContextPath()).append("/functionTreeServlet?roleid=")
						.append(StringHelper.ChineseStringToAscii(roleid)).append("&amp;key=")
						.append(StringHelper.ChineseStringToAscii(id)).append("\"");
			}
			buf.append("/>");
		}
		buf.append("</tree>");
		// The charset matches the UTF-8 given in the XML declaration at the head of the output.
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().print(buf.toString());
	}
}
