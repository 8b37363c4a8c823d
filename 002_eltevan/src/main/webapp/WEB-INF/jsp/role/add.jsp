<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.net.URLEncoder,org.apache.commons.lang.StringEscapeUtils" %>
<html>
<head>
<title>角色管理</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/grid.js"></script>
</head>
<body>
<h3>新增角色</h3>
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
	<input type="hidden" name="gridAction" value="insert">
	<input type="hidden" name="actionUri" value="/roleAction.do?method=add">
	<input type="hidden" name="columnsFromCallBack" value="roleName,roledesc">
	<table>
		<tr><td>角色名称</td><td><input type="text" name="row_roleName"></td></tr>
		<tr><td>角色描述</td><td><input type="text" name="row_roledesc" size="40"></td></tr>
	</table>
	<input type="submit" value="保存">
	<a href="<%= back %>">返回</a>
</form>
</body>
</html>
