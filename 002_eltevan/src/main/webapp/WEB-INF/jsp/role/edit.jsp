<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ page import="java.util.Iterator,java.net.URLEncoder,org.apache.commons.lang.StringEscapeUtils,com.eltevan.cp.sysmanager.entity.SysUser" %>
<html>
<head>
<title>角色管理</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/grid.js"></script>
</head>
<body>
<h3>角色详情</h3>
<%@ include file="/WEB-INF/message.jspf" %>
<%
	String ctx = request.getContextPath();
	String stringData = request.getParameter("stringData") == null ? "" : request.getParameter("stringData");
	String queryinfo = request.getParameter("queryinfo") == null ? "" : request.getParameter("queryinfo");
	String back = ctx + "/roleQueryAction.do?method=goBack&stringData=" + URLEncoder.encode(stringData, "UTF-8");
%>
<form method="post" action="<%= ctx %>/roleQueryAction.do?method=commonQuery" onsubmit="return gridPost(this, '<%= back %>')">
	<input type="hidden" name="isCallBack" value="true">
	<input type="hidden" name="queryinfo" value="<%= StringEscapeUtils.escapeHtml(queryinfo) %>">
	<input type="hidden" name="gridAction" value="update">
	<input type="hidden" name="actionUri" value="/roleAction.do?method=update">
	<input type="hidden" name="columnsFromCallBack" value="roleid,roleName,roledesc">
	<input type="hidden" name="row_roleid" value="<bean:write name="roleForm" property="roleid" ignore="true"/>">
	<table>
		<tr><td>角色编号</td><td><bean:write name="roleForm" property="roleid" ignore="true"/></td></tr>
		<tr><td>角色名称</td><td><input type="text" name="row_roleName" value="<bean:write name="roleForm" property="roleName" ignore="true"/>"></td></tr>
		<tr><td>角色描述</td><td><input type="text" name="row_roledesc" size="40" value="<bean:write name="roleForm" property="roledesc" ignore="true"/>"></td></tr>
	</table>
	<input type="submit" value="保存">
	<a href="<%= ctx %>/roleAction.do?method=findFunctionListByRoleid&roleid=<bean:write name="roleForm" property="roleid" ignore="true"/>">权限</a>
	<a href="<%= back %>">返回</a>
</form>
<h4>拥有本角色的用户</h4>
<table border="1">
	<tr><th>用户名</th><th>姓名</th></tr>
<%
	for (Iterator it = (Iterator) request.getAttribute("usersIter"); it != null && it.hasNext();) {
		SysUser user = (SysUser) it.next();
%>
	<tr><td><%= user.getUsername() %></td><td><%= user.getOperatorname() == null ? "" : user.getOperatorname() %></td></tr>
<%	} %>
</table>
</body>
</html>
