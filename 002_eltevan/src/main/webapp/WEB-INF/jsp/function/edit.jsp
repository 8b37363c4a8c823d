<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.net.URLEncoder,com.eltevan.cp.sysmanager.function.rp.FunctionForm,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%-- 功能的修改、删除、添加下级、复制和粘贴(findByKey载入)，添加下级时(actiontype为add)是新增功能的表单。
     在功能树页面的框架中时，保存后(sucFlag为1)刷新功能树，复制的功能编号记在功能树页面的copyID中 --%>
<%
	String ctx = request.getContextPath();
	String actiontype = (String) request.getAttribute("actiontype");
	boolean done = "1".equals(request.getAttribute("sucFlag"));
	boolean adding = "add".equals(actiontype) && !done;
	boolean hasChildren = "1".equals(request.getAttribute("type"));
	FunctionForm ff = (FunctionForm) request.getAttribute("functionForm");
	String id = ff.getFunctionid() == null ? "" : ResponseUtils.filter(ff.getFunctionid());
	String stringData = request.getParameter("stringData") == null ? "" : request.getParameter("stringData");
%>
<html>
<head><title>功能</title></head>
<body>
<%@ include file="/WEB-INF/message.jspf" %>
<% if (done) { %>
<script type="text/javascript">if (parent != window && parent.refreshTree) parent.refreshTree();</script>
<% } %>
<% if (done && "paste".equals(actiontype)) { %>
<div>已把功能‘<%= ResponseUtils.filter(request.getParameter("copyID")) %>’粘贴到‘<%= id %>’下！</div>
<% } else if (!(done && "delete".equals(actiontype))) { %>
<h3><%= adding ? "新增功能" : "功能" %></h3>
<html:form action="/functionAction">
	<input type="hidden" name="method" value="<%= adding ? "add" : "update" %>">
	<input type="hidden" name="stringData" value="<%= ResponseUtils.filter(stringData) %>">
	<table>
		<tr><td>功能编号</td><td><% if (adding) { %><html:text property="functionid"/><% } else { %><html:hidden property="functionid"/><%= id %><% } %></td></tr>
<%	// 顶层功能没有上级：修改时不提交parent，保存后仍为null
	if (adding) { %>
		<tr><td>上级功能</td><td><html:text property="parent"/></td></tr>
<%	} else if (ff.getParent() != null && !"".equals(ff.getParent())) { %>
		<tr><td>上级功能</td><td><html:hidden property="parent"/><%= ResponseUtils.filter(ff.getParent()) %></td></tr>
<%	} %>
		<tr><td>功能名称</td><td><html:text property="title"/></td></tr>
		<tr><td>类型</td><td><html:select property="type"><html:option value="0">叶子</html:option><html:option value="1">节点</html:option><html:option value="2">按钮</html:option></html:select></td></tr>
		<tr><td>功能地址</td><td><html:text property="location" size="50"/></td></tr>
		<tr><td>序号</td><td><html:text property="orderno"/></td></tr>
		<tr><td>记录日志</td><td><html:select property="log"><html:option value="0">否</html:option><html:option value="1">是</html:option></html:select></td></tr>
		<tr><td>所属模块</td><td><html:text property="owner"/></td></tr>
		<tr><td>说明</td><td><html:text property="description" size="50"/></td></tr>
	</table>
	<input type="submit" value="保存">
</html:form>
<%	if (!adding) { %>
<form method="post" action="<%= ctx %>/functionAction.do?method=delete">
	<input type="hidden" name="functionid" value="<%= id %>">
	<input type="submit" value="删除">
	<button type="button" onclick="parent.copyID = '<%= id %>'; alert('已复制功能<%= id %>');">复制</button>
</form>
<%		if (hasChildren) { %>
<a href="<%= ctx %>/functionAction.do?method=findByKey&actiontype=add&functionid=<%= URLEncoder.encode(ff.getFunctionid(), "UTF-8") %>">添加下级</a>
<form method="post" action="<%= ctx %>/functionAction.do?method=findByKey">
	<input type="hidden" name="actiontype" value="paste">
	<input type="hidden" name="functionid" value="<%= id %>">
	复制的功能<input type="text" name="copyID" id="copyID" size="8">
	<input type="submit" value="粘贴到本功能下">
</form>
<script type="text/javascript">if (parent.copyID) document.getElementById("copyID").value = parent.copyID;</script>
<%		}
	}
   }
   if (stringData.length() > 0) { %>
<a href="<%= ctx %>/functionAction.do?method=goBack&stringData=<%= URLEncoder.encode(stringData, "UTF-8") %>">返回</a>
<% } %>
</body>
</html>
