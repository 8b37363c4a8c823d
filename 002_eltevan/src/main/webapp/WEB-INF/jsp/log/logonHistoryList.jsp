<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*,java.net.URLEncoder,com.eltevan.cp.sysmanager.entity.LogonHistory" %>
<html>
<head>
<title>登录日志</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/grid.js"></script>
</head>
<body>
<h3>登录日志</h3>
<%@ include file="/WEB-INF/message.jspf" %>
<form method="post" action="<%= request.getContextPath() %>/logonHistoryAction.do?method=query">
	用户<input type="text" name="userid" size="8"> IP<input type="text" name="ip" size="12">
	登录时间<input type="text" name="logontime" size="10"> 下线时间<input type="text" name="logofftime" size="10">
	<input type="submit" value="查询">
</form>
<% request.setAttribute("headerMeta", "userid:用户,ip:IP,logontime:登录时间,logofftime:下线时间"); %>
<%@ include file="/WEB-INF/jsp/paging.jspf" %>
<%
	String ctx = request.getContextPath();
	String back = ctx + "/logonHistoryAction.do?method=goBack&stringData=" + URLEncoder.encode(stringData, "UTF-8");
%>
<% if (stringData.length() > 0) { %>
<a href="<%= ctx %>/logonHistoryAction.do?method=export&stringData=<%= URLEncoder.encode(stringData, "UTF-8") %>">导出文本</a>
<form method="post" action="<%= ctx %>/logonHistoryAction.do?method=delAll" style="display:inline">
	<input type="hidden" name="stringData" value="<%= h(stringData) %>">
	<input type="submit" value="删除查询到的全部日志">
</form>
<% } %>
<table border="1">
	<tr><th>用户</th><th>IP</th><th>登录时间</th><th>下线时间</th><th>操作</th></tr>
<%
	Collection rows = (Collection) request.getAttribute((String) request.getAttribute("dataMember"));
	for (Iterator it = rows == null ? null : rows.iterator(); it != null && it.hasNext();) {
		LogonHistory log = (LogonHistory) it.next();
%>
	<tr>
		<td><%= h(log.getUserid()) %></td><td><%= h(log.getIp()) %></td><td><%= h(log.getLogontime()) %></td><td><%= h(log.getLogofftime()) %></td>
		<td>
			<form method="post" action="<%= pagingAction %>" onsubmit="return gridPost(this, '<%= back %>')" style="display:inline">
				<%= gridFields %>
				<input type="hidden" name="gridAction" value="delete">
				<input type="hidden" name="actionUri" value="/logonHistoryAction.do?method=delete">
				<input type="hidden" name="columnsFromCallBack" value="id">
				<input type="hidden" name="row_id" value="<%= h(log.getId()) %>">
				<input type="submit" value="删除">
			</form>
		</td>
	</tr>
<%	} %>
</table>
</body>
</html>
