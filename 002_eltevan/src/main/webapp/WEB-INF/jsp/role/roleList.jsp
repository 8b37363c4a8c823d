<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*,com.eltevan.cp.sysmanager.entity.SysRole" %>
<html>
<head><title>角色管理</title></head>
<body>
<h3>角色列表</h3>
<%@ include file="/WEB-INF/message.jspf" %>
<%	String ctx = request.getContextPath(); %>
<table border="1">
	<tr><th>角色编号</th><th>角色名称</th><th>角色描述</th><th>操作</th></tr>
<%
	Collection roles = (Collection) session.getAttribute("allRoles");
	for (Iterator it = roles == null ? null : roles.iterator(); it != null && it.hasNext();) {
		SysRole role = (SysRole) it.next();
%>
	<tr>
		<td><%= role.getRoleid() %></td><td><%= role.getRoleName() %></td><td><%= role.getRoledesc() == null ? "" : role.getRoledesc() %></td>
		<td><a href="<%= ctx %>/roleAction.do?method=findFunctionListByRoleid&roleid=<%= role.getRoleid() %>">权限</a></td>
	</tr>
<%	} %>
</table>
<a href="<%= ctx %>/roleQueryAction.do?method=query">角色管理</a>
</body>
</html>
