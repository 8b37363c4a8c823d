<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*,java.net.URLEncoder,com.eltevan.commons.GlobalNames,com.eltevan.leaf.CurrentUser,org.apache.struts.util.ResponseUtils" %>
<%@ page import="com.eltevan.apps.common.BusinessServiceFactory,com.eltevan.cp.sysmanager.user.bp.UserBS,com.eltevan.cp.sysmanager.entity.*" %>
<html>
<head>
<title>用户管理</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/grid.js"></script>
</head>
<body>
<h3>用户管理</h3>
<%@ include file="/WEB-INF/message.jspf" %>
<%
	String ctx = request.getContextPath();
	CurrentUser cu = (CurrentUser) session.getAttribute(GlobalNames.CURRENT_USER);
	UserBS us = (UserBS) BusinessServiceFactory.getService(application, "UserBS");
	List groups = us.findGroupListByUserid(cu.getUser().getUserid());
	Map leaders = (Map) application.getAttribute("ISLEADER");
%>
<form method="post" action="<%= ctx %>/userQueryAction.do?method=query">
	用户名<input type="text" name="username" size="10">
	操作员姓名<input type="text" name="operatorname" size="10">
	机构<select name="groupid"><option value=""></option>
<%	for (Iterator it = groups == null ? null : groups.iterator(); it != null && it.hasNext();) {
		SysGroup g = (SysGroup) it.next(); %>
		<option value="<%= g.getGroupid() %>"><%= ResponseUtils.filter(g.getName()) %></option>
<%	} %>
	</select>
	是否领导<select name="isleader"><option value=""></option>
<%	for (Iterator it = leaders.entrySet().iterator(); it.hasNext();) {
		Map.Entry e = (Map.Entry) it.next(); %>
		<option value="<%= e.getKey() %>"><%= ResponseUtils.filter((String) e.getValue()) %></option>
<%	} %>
	</select>
	<input type="submit" value="查询">
</form>
<% request.setAttribute("headerMeta", "username:用户名,operatorname:操作员姓名,empid:职工编号,dept:部门"); %>
<%@ include file="/WEB-INF/jsp/paging.jspf" %>
<%
	String back = ctx + "/userQueryAction.do?method=goBack&stringData=" + URLEncoder.encode(stringData, "UTF-8");
	String data = "&stringData=" + URLEncoder.encode(stringData, "UTF-8");
%>
<a href="<%= ctx %>/userAction.do?method=addLink<%= data %>">新增用户</a>
<table border="1">
	<tr><th>用户名</th><th>操作员姓名</th><th>职工编号</th><th>部门</th><th>是否领导</th><th>操作</th></tr>
<%
	Collection rows = (Collection) request.getAttribute((String) request.getAttribute("dataMember"));
	for (Iterator it = rows == null ? null : rows.iterator(); it != null && it.hasNext();) {
		SysUser u = (SysUser) it.next();
		String key = "&userid=" + URLEncoder.encode(u.getUserid(), "UTF-8") + data;
%>
	<tr>
		<td><%= ResponseUtils.filter(u.getUsername()) %></td><td><%= ResponseUtils.filter(u.getOperatorname()) %></td><td><%= u.getEmpid() == null ? "" : ResponseUtils.filter(u.getEmpid()) %></td>
		<td><%= u.getDept() == null ? "" : ResponseUtils.filter(u.getDept()) %></td><td><%= u.getIsleader() == null || leaders.get(u.getIsleader()) == null ? "" : ResponseUtils.filter((String) leaders.get(u.getIsleader())) %></td>
		<td>
			<a href="<%= ctx %>/userAction.do?method=findByKey<%= key %>">修改</a>
			<a href="<%= ctx %>/userAction.do?method=passwdReset<%= key %>">重置密码</a>
			<form method="post" action="<%= pagingAction %>" onsubmit="return gridPost(this, '<%= back %>')" style="display:inline">
				<%= gridFields %>
				<input type="hidden" name="gridAction" value="delete">
				<input type="hidden" name="actionUri" value="/userAction.do?method=delete">
				<input type="hidden" name="columnsFromCallBack" value="userid">
				<input type="hidden" name="row_userid" value="<%= ResponseUtils.filter(u.getUserid()) %>">
				<input type="submit" value="删除">
			</form>
		</td>
	</tr>
<%	} %>
</table>
</body>
</html>
