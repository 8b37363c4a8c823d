<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.eltevan.cp.sysmanager.group.rp.GroupForm,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%-- 机构的添加(没有机构编号时)和修改、删除、添加下级。添加后机构编号在sid中；
     保存后(sucFlag为1)刷新旁边的机构树：添加(refreshTree)刷新所在结点，其他刷新它的上级 --%>
<%
	GroupForm gf = (GroupForm) request.getAttribute("groupForm");
	String groupid = request.getAttribute("sid") != null ? (String) request.getAttribute("sid") : gf.getGroupid();
	boolean adding = groupid == null || "".equals(groupid);
	String treeid = gf.getTreeid() == null ? "" : ResponseUtils.filter(gf.getTreeid());
%>
<html>
<head><title>机构</title></head>
<body>
<%@ include file="/WEB-INF/message.jspf" %>
<% if ("1".equals(request.getAttribute("sucFlag"))) { %>
<script type="text/javascript">
	if (parent.refreshNode)
		parent.refreshNode("<%= treeid %>", <%= "true".equals(request.getAttribute("refreshTree")) %>);
</script>
<% } %>
<h3><%= adding ? "新增机构" : "机构" %></h3>
<html:form action="/groupAction">
	<input type="hidden" name="groupid" value="<%= adding ? "" : ResponseUtils.filter(groupid) %>">
<%	// 根机构没有上级：不提交parentid，保存后仍为null(树按parentid is null找根机构)
	if (gf.getParentid() != null && !"".equals(gf.getParentid())) { %>
	<html:hidden property="parentid"/>
<%	} %>
	<html:hidden property="org"/>
	<input type="hidden" name="treeid" value="<%= treeid %>">
	<table>
		<tr><td>机构名称：</td><td><html:text property="name"/></td></tr>
		<tr><td>简称：</td><td><html:text property="shortname"/></td></tr>
		<tr><td>机构类型：</td><td><html:text property="type"/></td></tr>
		<tr><td>行政区划代码：</td><td><html:text property="districtcode"/></td></tr>
		<tr><td>负责人：</td><td><html:text property="principal"/></td></tr>
		<tr><td>联系人：</td><td><html:text property="linkman"/></td></tr>
		<tr><td>电话：</td><td><html:text property="tel"/></td></tr>
		<tr><td>地址：</td><td><html:text property="address"/></td></tr>
		<tr><td>主管部门：</td><td><html:text property="chargedept"/></td></tr>
		<tr><td>对口部门：</td><td><html:text property="frontfordept"/></td></tr>
		<tr><td>许可证号：</td><td><html:text property="license"/></td></tr>
		<tr><td>描述：</td><td><html:textarea property="description"/></td></tr>
	</table>
<% if (adding) { %>
	<button type="submit" name="method" value="add">保存</button>
<% } else { %>
	<button type="submit" name="method" value="update">修改</button>
	<button type="submit" name="method" value="delete">删除</button>
	<a href="<%= request.getContextPath() %>/groupAction.do?method=findByKey&actiontype=add&groupid=<%= ResponseUtils.filter(groupid) %>&treeid=<%= treeid %>">添加下级机构</a>
<% } %>
</html:form>
</body>
</html>
