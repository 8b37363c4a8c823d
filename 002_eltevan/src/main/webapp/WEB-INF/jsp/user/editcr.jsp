<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ page import="java.util.*,com.eltevan.cp.sysmanager.entity.SysRole,com.eltevan.cp.sysmanager.user.rp.UserForm,org.apache.struts.util.ResponseUtils" %>
<html>
<head>
<title>下级用户管理</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/user.js"></script>
</head>
<body>
<h3>修改下级用户</h3>
<%@ include file="/WEB-INF/message.jspf" %>
<%
	String ctx = request.getContextPath();
	String stringData = request.getParameter("stringData") == null ? "" : request.getParameter("stringData");
	UserForm form = (UserForm) request.getAttribute("userForm");
	Map rates = (Map) request.getAttribute("data");
	Map regions = (Map) application.getAttribute("AAA020");
%>
<%-- 保存时以表单的值整行改写用户，故不在页面上修改的属性以隐藏域带回 --%>
<html:form action="/userAction.do?method=updatecr" onsubmit="return joinChecked(this)">
	<input type="hidden" name="stringData" value="<%= ResponseUtils.filter(stringData) %>">
	<input type="hidden" name="roleList" value="">
	<html:hidden property="userid"/><html:hidden property="username"/><html:hidden property="passwd"/>
	<html:hidden property="useful"/><html:hidden property="creator"/><html:hidden property="org"/>
	<html:hidden property="empid"/><html:hidden property="dept"/><html:hidden property="isleader"/>
	<html:hidden property="description"/>
	<table>
		<tr><td>用户名</td><td><bean:write name="userForm" property="username" ignore="true"/></td></tr>
		<tr><td>操作员姓名</td><td><html:text property="operatorname"/></td></tr>
		<tr><td>级别</td><td><select name="rate">
<%	for (Iterator it = rates == null ? null : rates.entrySet().iterator(); it != null && it.hasNext();) {
		Map.Entry e = (Map.Entry) it.next(); %>
			<option value="<%= e.getKey() %>"<%= e.getKey().equals(form.getRate()) ? " selected" : "" %>><%= e.getValue() %></option>
<%	} %>
		</select></td></tr>
		<tr><td>行政区划</td><td><select name="regionid"><option value=""></option>
<%	for (Iterator it = regions == null ? null : regions.entrySet().iterator(); it != null && it.hasNext();) {
		Map.Entry e = (Map.Entry) it.next(); %>
			<option value="<%= e.getKey() %>"<%= e.getKey().equals(form.getRegionid()) ? " selected" : "" %>><%= e.getValue() %></option>
<%	} %>
		</select>(<bean:write name="userForm" property="regionname" ignore="true"/>)</td></tr>
		<tr><td>角色</td><td>
<%	String[] lists = { "rolesIter", "freeRolesIter" };
	for (int i = 0; i < lists.length; i++)
		for (Iterator it = (Iterator) request.getAttribute(lists[i]); it != null && it.hasNext();) {
			SysRole r = (SysRole) it.next(); %>
			<label><input type="checkbox" name="roleListBox" value="<%= r.getRoleid() %>"<%= i == 0 ? " checked" : "" %>><%= r.getRoleName() %></label>
<%		} %>
		</td></tr>
	</table>
	<input type="submit" value="保存">
	<a href="<%= ctx %>/userQueryAction.do?method=goBack&stringData=<%= java.net.URLEncoder.encode(stringData, "UTF-8") %>">返回</a>
</html:form>
</body>
</html>
