<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*,java.net.URLEncoder,com.eltevan.cp.sysmanager.entity.Code" %>
<html>
<head>
<title>代码维护</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/grid.js"></script>
</head>
<body>
<h3>代码维护</h3>
<%@ include file="/WEB-INF/message.jspf" %>
<form method="post" action="<%= request.getContextPath() %>/codeListQueryAction.do?method=query">
	代码类别<input type="text" name="aaa100" size="8"> 类别名称<input type="text" name="aaa101" size="8">
	代码值<input type="text" name="aaa102" size="8"> 代码名称<input type="text" name="aaa103" size="8">
	<input type="submit" value="查询">
</form>
<% request.setAttribute("headerMeta", "aaa100:代码类别,aaa101:类别名称,aaa102:代码值,aaa103:代码名称"); %>
<%@ include file="/WEB-INF/jsp/paging.jspf" %>
<%
	String ctx = request.getContextPath();
	String back = ctx + "/codeListQueryAction.do?method=goBack&stringData=" + URLEncoder.encode(stringData, "UTF-8");
	String sort = pagingAction + "&pageQueryAction=order&queryinfo=" + URLEncoder.encode(queryText, "UTF-8") + "&orderBy=code.";
	String[] fields = { "aaa100", "aaa101", "aaa102", "aaa103" };
	String[] titles = { "代码类别", "类别名称", "代码值", "代码名称" };
%>
<table border="1">
	<tr>
<%	for (int i = 0; i < fields.length; i++) { %>
		<th><%= titles[i] %> <a href="<%= sort + fields[i] %>&order=asc">↑</a><a href="<%= sort + fields[i] %>&order=desc">↓</a></th>
<%	} %>
		<th>操作</th>
	</tr>
<%
	Collection rows = (Collection) request.getAttribute((String) request.getAttribute("dataMember"));
	for (Iterator it = rows == null ? null : rows.iterator(); it != null && it.hasNext();) {
		Code code = (Code) it.next();
		String key = "aaa100=" + URLEncoder.encode(code.getAaa100(), "UTF-8") + "&aaa102=" + URLEncoder.encode(code.getAaa102(), "UTF-8");
%>
	<tr>
		<td><%= code.getAaa100() %></td><td><%= code.getAaa101() %></td><td><%= code.getAaa102() %></td><td><%= code.getAaa103() %></td>
		<td>
			<a href="<%= ctx %>/codeListAction.do?method=findByKey&<%= key %>&stringData=<%= URLEncoder.encode(stringData, "UTF-8") %>">修改</a>
			<form method="post" action="<%= pagingAction %>" onsubmit="return gridPost(this, '<%= back %>')" style="display:inline">
				<%= gridFields %>
				<input type="hidden" name="gridAction" value="delete">
				<input type="hidden" name="actionUri" value="/codeListAction.do?method=delete">
				<input type="hidden" name="columnsFromCallBack" value="aaa100,aaa102">
				<input type="hidden" name="row_aaa100" value="<%= code.getAaa100() %>">
				<input type="hidden" name="row_aaa102" value="<%= code.getAaa102() %>">
				<input type="submit" value="删除">
			</form>
		</td>
	</tr>
<%	} %>
</table>
<h4>新增代码</h4>
<form method="post" action="<%= pagingAction %>" onsubmit="return gridPost(this, '<%= back %>')">
	<%= gridFields %>
	<input type="hidden" name="gridAction" value="insert">
	<input type="hidden" name="actionUri" value="/codeListAction.do?method=add">
	<input type="hidden" name="columnsFromCallBack" value="aaa100,aaa101,aaa102,aaa103">
	代码类别<input type="text" name="row_aaa100" size="8"> 类别名称<input type="text" name="row_aaa101" size="8">
	代码值<input type="text" name="row_aaa102" size="8"> 代码名称<input type="text" name="row_aaa103" size="8">
	<input type="submit" value="新增">
</form>
</body>
</html>
