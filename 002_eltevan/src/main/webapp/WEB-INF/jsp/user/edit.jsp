<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ page import="java.util.*,com.eltevan.commons.GlobalNames,com.eltevan.leaf.CurrentUser,org.apache.struts.util.ResponseUtils" %>
<%@ page import="com.eltevan.apps.common.BusinessServiceFactory,com.eltevan.cp.sysmanager.user.bp.UserBS,com.eltevan.cp.sysmanager.user.rp.UserForm,com.eltevan.cp.sysmanager.entity.*" %>
<html>
<head>
<title>用户管理</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/user.js"></script>
</head>
<body>
<h3>修改用户</h3>
<%@ include file="/WEB-INF/message.jspf" %>
<%
	String ctx = request.getContextPath();
	String stringData = request.getParameter("stringData") == null ? "" : request.getParameter("stringData");
	CurrentUser cu = (CurrentUser) session.getAttribute(GlobalNames.CURRENT_USER);
	UserBS us = (UserBS) BusinessServiceFactory.getService(application, "UserBS");
	List groups = us.findGroupListByUserid(cu.getUser().getUserid());
	UserForm form = (UserForm) request.getAttribute("userForm");
%>
<%-- 保存时以表单的值整行改写用户，故不在页面上修改的属性以隐藏域带回 --%>
<html:form action="/userAction.do?method=update" onsubmit="return joinChecked(this)">
	<input type="hidden" name="stringData" value="<%= ResponseUtils.filter(stringData) %>">
	<input type="hidden" name="roleList" value="">
	<input type="hidden" name="roleDPPDList" value="">
	<html:hidden property="userid"/><html:hidden property="username"/><html:hidden property="passwd"/>
	<html:hidden property="useful"/><html:hidden property="creator"/><html:hidden property="rate"/>
	<html:hidden property="regionid"/><html:hidden property="org"/>
	<table>
		<tr><td>用户名</td><td><bean:write name="userForm" property="username" ignore="true"/></td></tr>
		<tr><td>操作员姓名</td><td><html:text property="operatorname"/></td></tr>
		<tr><td>职工编号</td><td><html:text property="empid"/></td></tr>
		<tr><td>部门</td><td><html:text property="dept"/></td></tr>
		<tr><td>是否领导</td><td><select name="isleader">
<%	for (Iterator it = ((Map) application.getAttribute("ISLEADER")).entrySet().iterator(); it.hasNext();) {
		Map.Entry e = (Map.Entry) it.next(); %>
			<option value="<%= e.getKey() %>"<%= e.getKey().equals(form.getIsleader()) ? " selected" : "" %>><%= e.getValue() %></option>
<%	} %>
		</select></td></tr>
		<tr><td>描述</td><td><html:text property="description"/></td></tr>
		<tr><td>机构</td><td><select name="groupid"><option value=""></option>
<%	for (Iterator it = groups == null ? null : groups.iterator(); it != null && it.hasNext();) {
		SysGroup g = (SysGroup) it.next(); %>
			<option value="<%= g.getGroupid() %>"<%= g.getGroupid().equals(form.getGroupid()) ? " selected" : "" %>><%= g.getName() %></option>
<%	} %>
		</select></td></tr>
		<tr><td>角色</td><td>
<%	String[] lists = { "rolesIter", "freeRolesIter" };
	for (int i = 0; i < lists.length; i++)
		for (Iterator it = (Iterator) request.getAttribute(lists[i]); it != null && it.hasNext();) {
			SysRole r = (SysRole) it.next(); %>
			<label><input type="checkbox" name="roleListBox" value="<%= r.getRoleid() %>"<%= i == 0 ? " checked" : "" %>><%= r.getRoleName() %></label>
<%		} %>
		</td></tr>
		<tr><td>数据权限</td><td>
<%	lists = new String[] { "DPPDIter", "freeDPPDRolesIter" };
	for (int i = 0; i < lists.length; i++)
		for (Iterator it = (Iterator) request.getAttribute(lists[i]); it != null && it.hasNext();) {
			Sysdatapopedom p = (Sysdatapopedom) it.next(); %>
			<label><input type="checkbox" name="roleDPPDListBox" value="<%= p.getPopedomid() %>"<%= i == 0 ? " checked" : "" %>><%= p.getPopedomname() %></label>
<%		} %>
		</td></tr>
	</table>
	<input type="submit" value="保存">
	<a href="<%= ctx %>/userQueryAction.do?method=goBack&stringData=<%= java.net.URLEncoder.encode(stringData, "UTF-8") %>">返回</a>
</html:form>
</body>
</html>
