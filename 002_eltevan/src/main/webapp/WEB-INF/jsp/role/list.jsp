<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*,java.net.URLEncoder,com.eltevan.cp.sysmanager.entity.SysRole" %>
<html>
<head>
<title>角色管理</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/grid.js"></script>
</head>
<body>
<h3>角色管理</h3>
<%@ include file="/WEB-INF/message.jspf" %>
<form method="post" action="<%= request.getContextPath() %>/roleQueryAction.do?method=query">
	角色编号<input type="text" name="roleid" size="32"> 角色名称<input type="text" name="roleName" size="10">
	角色描述<input type="text" name="roledesc" size="10">
	<input type="submit" value="查询">
</form>
<% request.setAttribute("headerMeta", "roleid:角色编号,roleName:角色名称,roledesc:角色描述"); %>
<%@ include file="/WEB-INF/jsp/paging.jspf" %>
<%
	String ctx = request.getContextPath();
	String back = ctx + "/roleQueryAction.do?method=goBack&stringData=" + URLEncoder.encode(stringData, "UTF-8");
	// 新增、修改页面回到本页，并以本页的分页信息做表格回调
	String keep = "stringData=" + URLEncoder.encode(stringData, "UTF-8") + "&queryinfo=" + URLEncoder.encode(queryText, "UTF-8");
%>
<a href="<%= ctx %>/roleAction.do?method=addLink&<%= keep %>">新增角色</a>
<a href="<%= ctx %>/roleAction.do?method=findAllRoles">全部角色</a>
<table border="1">
	<tr><th>角色编号</th><th>角色名称</th><th>角色描述</th><th>操作</th></tr>
<%
	Collection rows = (Collection) request.getAttribute((String) request.getAttribute("dataMember"));
	for (Iterator it = rows == null ? null : rows.iterator(); it != null && it.hasNext();) {
		SysRole role = (SysRole) it.next();
%>
	<tr>
		<td><%= role.getRoleid() %></td><td><%= role.getRoleName() %></td><td><%= role.getRoledesc() == null ? "" : role.getRoledesc() %></td>
		<td>
			<a href="<%= ctx %>/roleAction.do?method=findByKey&roleid=<%= role.getRoleid() %>&<%= keep %>">修改</a>
			<a href="<%= ctx %>/roleAction.do?method=findFunctionListByRoleid&roleid=<%= role.getRoleid() %>">权限</a>
			<form method="post" action="<%= pagingAction %>" onsubmit="return gridPost(this, '<%= back %>')" style="display:inline">
				<%= gridFields %>
				<input type="hidden" name="gridAction" value="delete">
				<input type="hidden" name="actionUri" value="/roleAction.do?method=delete">
				<input type="hidden" name="columnsFromCallBack" value="roleid">
				<input type="hidden" name="row_roleid" value="<%= role.getRoleid() %>">
				<input type="submit" value="删除">
			</form>
		</td>
	</tr>
<%	} %>
</table>
</body>
</html>
