<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*,java.net.URLEncoder,java.text.SimpleDateFormat,com.eltevan.cp.sysmanager.dbrol.entity.SbdsUserlog" %>
<html>
<head>
<title>业务回退日志</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/grid.js"></script>
</head>
<body>
<h3>业务回退日志</h3>
<%@ include file="/WEB-INF/message.jspf" %>
<form method="post" action="<%= request.getContextPath() %>/rolLogAction.do?method=queryRolLog">
	功能编号<input type="text" name="functionid" size="8"> 操作员<input type="text" name="aae011" size="8">
	业务期间<input type="text" name="aae002s" size="6">至<input type="text" name="aae002e" size="6">
	回退标志<select name="eae024"><option value="">全部</option><option value="0">未回退</option><option value="1">已回退</option></select>
	<input type="submit" value="查询">
</form>
<% request.setAttribute("headerMeta", "opseno:业务流水号,functionid:功能编号,aae002:业务期间,aac001:人员编号,aab001:单位编号,aae011:操作员,aae036:操作时间,eae024:回退标志"); %>
<%@ include file="/WEB-INF/jsp/paging.jspf" %>
<%
	String back = request.getContextPath() + "/rolLogAction.do?method=goBack&stringData=" + URLEncoder.encode(stringData, "UTF-8");
	SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
%>
<table border="1">
	<tr><th>业务流水号</th><th>功能编号</th><th>业务期间</th><th>人员编号</th><th>单位编号</th><th>操作员</th><th>操作时间</th>
		<th>回退标志</th><th>回退人</th><th>回退时间</th><th>操作</th></tr>
<%
	Collection rows = (Collection) request.getAttribute((String) request.getAttribute("dataMember"));
	for (Iterator it = rows == null ? null : rows.iterator(); it != null && it.hasNext();) {
		SbdsUserlog log = (SbdsUserlog) it.next();
%>
	<tr>
		<td><%= log.getOpseno() %></td><td><%= log.getFunctionid() %></td><td><%= log.getAae002() %></td>
		<td><%= log.getAac001() == null ? "" : log.getAac001() %></td><td><%= log.getAab001() == null ? "" : log.getAab001() %></td>
		<td><%= log.getAae011() %></td><td><%= log.getAae036() == null ? "" : time.format(log.getAae036()) %></td>
		<td><%= "1".equals(log.getEae024()) ? "已回退" : "未回退" %></td>
		<td><%= log.getEae124() == null ? "" : log.getEae124() %></td><td><%= log.getEae125() == null ? "" : time.format(log.getEae125()) %></td>
		<td>
<%		if ("0".equals(log.getEae024())) { %>
			<form method="post" action="<%= pagingAction %>" onsubmit="return gridPost(this, '<%= back %>')" style="display:inline">
				<%= gridFields %>
				<input type="hidden" name="gridAction" value="update">
				<input type="hidden" name="actionUri" value="/rolLogAction.do?method=rol">
				<input type="hidden" name="columnsFromCallBack" value="opseno">
				<input type="hidden" name="row_opseno" value="<%= log.getOpseno() %>">
				<input type="hidden" name="opseno" value="<%= log.getOpseno() %>">
				<input type="submit" value="回退">
			</form>
<%		} %>
		</td>
	</tr>
<%	} %>
</table>
</body>
</html>
