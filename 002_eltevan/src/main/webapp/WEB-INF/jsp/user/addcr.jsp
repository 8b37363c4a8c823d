<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*,com.eltevan.cp.sysmanager.entity.SysRole,org.apache.struts.util.ResponseUtils" %>
<html>
<head>
<title>下级用户管理</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/user.js"></script>
</head>
<body>
<h3>新增下级用户</h3>
<%@ include file="/WEB-INF/message.jspf" %>
<%
	String ctx = request.getContextPath();
	String stringData = request.getParameter("stringData") == null ? "" : request.getParameter("stringData");
	Map rates = (Map) request.getAttribute("data");
	Map regions = (Map) application.getAttribute("AAA020");
%>
<form method="post" action="<%= ctx %>/userAction.do?method=addcr" onsubmit="return joinChecked(this)">
	<input type="hidden" name="stringData" value="<%= ResponseUtils.filter(stringData) %>">
	<input type="hidden" name="roleList" value="">
	<table>
		<tr><td>用户名</td><td><input type="text" name="username">(字母、数字和下划线)</td></tr>
		<tr><td>密码</td><td><input type="password" name="passwd"></td></tr>
		<tr><td>操作员姓名</td><td><input type="text" name="operatorname"></td></tr>
		<tr><td>级别</td><td><select name="rate">
<%	for (Iterator it = rates == null ? null : rates.entrySet().iterator(); it != null && it.hasNext();) {
		Map.Entry e = (Map.Entry) it.next(); %>
			<option value="<%= e.getKey() %>"><%= e.getValue() %></option>
<%	} %>
		</select></td></tr>
		<tr><td>行政区划</td><td><select name="regionid"><option value=""></option>
<%	for (Iterator it = regions == null ? null : regions.entrySet().iterator(); it != null && it.hasNext();) {
		Map.Entry e = (Map.Entry) it.next(); %>
			<option value="<%= e.getKey() %>"><%= e.getValue() %></option>
<%	} %>
		</select></td></tr>
		<tr><td>角色</td><td>
<%	for (Iterator it = (Iterator) request.getAttribute("freeRolesIter"); it != null && it.hasNext();) {
		SysRole r = (SysRole) it.next(); %>
			<label><input type="checkbox" name="roleListBox" value="<%= r.getRoleid() %>"><%= r.getRoleName() %></label>
<%	} %>
		</td></tr>
	</table>
	<input type="submit" value="保存">
	<a href="<%= ctx %>/userQueryAction.do?method=goBack&stringData=<%= java.net.URLEncoder.encode(stringData, "UTF-8") %>">返回</a>
</form>
</body>
</html>
