<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.eltevan.commons.GlobalNames,com.eltevan.leaf.CurrentUser,com.eltevan.cp.sysmanager.user.rp.UserForm,org.apache.struts.util.ResponseUtils" %>
<html>
<head><title>修改密码</title></head>
<body>
<h3>修改密码</h3>
<%@ include file="/WEB-INF/message.jspf" %>
<%
	String username = ((UserForm) request.getAttribute("userForm")).getUsername();
	if (username == null)
		username = ((CurrentUser) session.getAttribute(GlobalNames.CURRENT_USER)).getUser().getUsername();
%>
<form method="post" action="<%= request.getContextPath() %>/userAction.do?method=alterPassword">
	<table>
		<tr><td>用户名</td><td><input type="text" name="username" value="<%= ResponseUtils.filter(username) %>"></td></tr>
		<tr><td>旧密码</td><td><input type="password" name="passwd"></td></tr>
		<tr><td>新密码</td><td><input type="password" name="newpasswd"></td></tr>
	</table>
	<input type="submit" value="修改">
</form>
</body>
</html>
