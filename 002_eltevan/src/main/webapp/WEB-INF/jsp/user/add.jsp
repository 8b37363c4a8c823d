<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*,com.eltevan.cp.sysmanager.entity.*,org.apache.struts.util.ResponseUtils" %>
<html>
<head>
<title>用户管理</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/user.js"></script>
</head>
<body>
<h3>新增用户</h3>
<%@ include file="/WEB-INF/message.jspf" %>
<%
	String ctx = request.getContextPath();
	String stringData = request.getParameter("stringData") == null ? "" : request.getParameter("stringData");
	Map leaders = (Map) application.getAttribute("ISLEADER");
%>
<form method="post" action="<%= ctx %>/userAction.do?method=add" onsubmit="return joinChecked(this)">
	<input type="hidden" name="stringData" value="<%= ResponseUtils.filter(stringData) %>">
	<input type="hidden" name="roleList" value="">
	<input type="hidden" name="roleDPPDList" value="">
	<table>
		<tr><td>用户名</td><td><input type="text" name="username">(字母、数字和下划线)</td></tr>
		<tr><td>密码</td><td><input type="password" name="passwd"></td></tr>
		<tr><td>操作员姓名</td><td><input type="text" name="operatorname"></td></tr>
		<tr><td>职工编号</td><td><input type="text" name="empid"></td></tr>
		<tr><td>部门</td><td><input type="text" name="dept"></td></tr>
		<tr><td>是否领导</td><td><select name="isleader">
<%	for (Iterator it = leaders.entrySet().iterator(); it.hasNext();) {
		Map.Entry e = (Map.Entry) it.next(); %>
			<option value="<%= e.getKey() %>"><%= e.getValue() %></option>
<%	} %>
		</select></td></tr>
		<tr><td>描述</td><td><input type="text" name="description"></td></tr>
		<tr><td>机构</td><td><select name="groupid"><option value=""></option>
<%	for (Iterator it = (Iterator) request.getAttribute("freeGroupsIter"); it != null && it.hasNext();) {
		SysGroup g = (SysGroup) it.next(); %>
			<option value="<%= g.getGroupid() %>"><%= g.getName() %></option>
<%	} %>
		</select></td></tr>
		<tr><td>角色</td><td>
<%	for (Iterator it = (Iterator) request.getAttribute("freeRolesIter"); it != null && it.hasNext();) {
		SysRole r = (SysRole) it.next(); %>
			<label><input type="checkbox" name="roleListBox" value="<%= r.getRoleid() %>"><%= r.getRoleName() %></label>
<%	} %>
		</td></tr>
		<tr><td>数据权限</td><td>
<%	for (Iterator it = (Iterator) request.getAttribute("freeDPPDRolesIter"); it != null && it.hasNext();) {
		Sysdatapopedom p = (Sysdatapopedom) it.next(); %>
			<label><input type="checkbox" name="roleDPPDListBox" value="<%= p.getPopedomid() %>"><%= p.getPopedomname() %></label>
<%	} %>
		</td></tr>
	</table>
	<input type="submit" value="保存">
	<a href="<%= ctx %>/userQueryAction.do?method=goBack&stringData=<%= java.net.URLEncoder.encode(stringData, "UTF-8") %>">返回</a>
</form>
</body>
</html>
