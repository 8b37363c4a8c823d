<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*,java.net.URLEncoder,com.eltevan.cp.sysmanager.entity.SysFunction,org.apache.struts.util.ResponseUtils" %>
<html>
<head><title>功能管理</title></head>
<body>
<h3>功能管理</h3>
<%@ include file="/WEB-INF/message.jspf" %>
<%
	String ctx = request.getContextPath();
	Map types = (Map) application.getAttribute("TYPE");
	Map logs = (Map) application.getAttribute("LOG");
%>
<a href="<%= ctx %>/functionTree.do">功能树</a> <a href="<%= ctx %>/functionUpload.do">导入功能</a>
<form method="post" action="<%= ctx %>/functionQueryAction.do?method=query">
	功能编号<input type="text" name="functionid" size="8"> 功能名称<input type="text" name="title" size="8">
	上级功能<input type="text" name="parent" size="8">
	类型<select name="type"><option value=""></option><% for (Iterator it = types.keySet().iterator(); it.hasNext();) { Object k = it.next(); %><option value="<%= k %>"><%= types.get(k) %></option><% } %></select>
	记录日志<select name="log"><option value=""></option><% for (Iterator it = logs.keySet().iterator(); it.hasNext();) { Object k = it.next(); %><option value="<%= k %>"><%= logs.get(k) %></option><% } %></select>
	所属模块<input type="text" name="owner" size="8">
	<input type="submit" value="查询">
</form>
<% request.setAttribute("headerMeta", "functionid:功能编号,title:功能名称,parent:上级功能,type:类型,location:功能地址,orderno:序号,log:记录日志,owner:所属模块,description:说明"); %>
<%@ include file="/WEB-INF/jsp/paging.jspf" %>
<table border="1">
	<tr><th>功能编号</th><th>功能名称</th><th>上级功能</th><th>类型</th><th>功能地址</th><th>序号</th><th>记录日志</th><th>所属模块</th></tr>
<%
	Collection rows = (Collection) request.getAttribute((String) request.getAttribute("dataMember"));
	for (Iterator it = rows == null ? null : rows.iterator(); it != null && it.hasNext();) {
		SysFunction f = (SysFunction) it.next();
%>
	<tr>
		<td><a href="<%= ctx %>/functionAction.do?method=findByKey&functionid=<%= URLEncoder.encode(f.getFunctionid(), "UTF-8") %>&stringData=<%= URLEncoder.encode(stringData, "UTF-8") %>"><%= ResponseUtils.filter(f.getFunctionid()) %></a></td>
		<td><%= ResponseUtils.filter(f.getTitle()) %></td><td><%= f.getParent() == null ? "" : ResponseUtils.filter(f.getParent()) %></td>
		<td><%= f.getType() == null ? "" : types.get(f.getType()) %></td><td><%= f.getLocation() == null ? "" : ResponseUtils.filter(f.getLocation()) %></td>
		<td><%= f.getOrderno() == null ? "" : f.getOrderno().toString() %></td><td><%= f.getLog() == null ? "" : logs.get(f.getLog()) %></td>
		<td><%= f.getOwner() == null ? "" : ResponseUtils.filter(f.getOwner()) %></td>
	</tr>
<%	} %>
</table>
</body>
</html>
