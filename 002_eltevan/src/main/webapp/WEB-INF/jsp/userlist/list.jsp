<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*,com.eltevan.commons.GlobalNames,com.eltevan.leaf.CurrentUser" %>
<%@ page import="com.eltevan.apps.common.BusinessServiceFactory,com.eltevan.cp.sysmanager.user.bp.UserBS,com.eltevan.cp.sysmanager.entity.SysGroup" %>
<html>
<head><title>机构用户列表</title></head>
<body>
<h3>机构用户列表</h3>
<%@ include file="/WEB-INF/message.jspf" %>
<%
	CurrentUser cu = (CurrentUser) session.getAttribute(GlobalNames.CURRENT_USER);
	UserBS us = (UserBS) BusinessServiceFactory.getService(application, "UserBS");
	List groups = us.findGroupListByUserid(cu.getUser().getUserid());
	Map names = new HashMap();
%>
<form method="get" action="<%= request.getContextPath() %>/userListAction.do">
	<input type="hidden" name="method" value="findByKey">
	机构<select name="key"><option value=""></option>
<%	for (Iterator it = groups == null ? null : groups.iterator(); it != null && it.hasNext();) {
		SysGroup g = (SysGroup) it.next();
		names.put(g.getGroupid(), g.getName()); %>
		<option value="<%= g.getGroupid() %>"<%= g.getGroupid().equals(request.getAttribute("groupid")) ? " selected" : "" %>><%= g.getName() %></option>
<%	} %>
	</select>
	<input type="submit" value="查询">
</form>
<%-- 每行：su.id, su.userid, su.empid, su.operatorname, ug.groupid；只列出有职工编号的用户 --%>
<table border="1">
	<tr><th>职工编号</th><th>操作员姓名</th><th>机构</th></tr>
<%
	Collection rows = (Collection) request.getAttribute((String) request.getAttribute("dataMember"));
	for (Iterator it = rows == null ? null : rows.iterator(); it != null && it.hasNext();) {
		Object[] row = (Object[]) it.next();
%>
	<tr><td><%= row[2] %></td><td><%= row[3] %></td><td><%= names.containsKey(row[4]) ? names.get(row[4]) : row[4] %></td></tr>
<%	} %>
</table>
</body>
</html>
