<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="/WEB-INF/leaf.tld" prefix="leaf" %>
<html>
<head>
<title>系统管理 - 登录</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/webjars/js-md5/0.7.3/build/md5.min.js"></script>
<script type="text/javascript">
	// 密码以MD5摘要(小写十六进制)提交，与库中保存的一致
	function doLogon(form) {
		form.passwd.value = md5(form.password.value);
		form.password.value = "";
		return true;
	}
</script>
</head>
<body>
<h2>系统管理</h2>
<%@ include file="/WEB-INF/message.jspf" %>
<form name="logonForm" method="post" action="<%= request.getContextPath() %>/logon.do" onsubmit="return doLogon(this)">
	<input type="hidden" name="passwd" value="">
	<table>
		<tr><td>用户名：</td><td><input type="text" name="username" value=""></td></tr>
		<tr><td>密码：</td><td><input type="password" name="password" value=""></td></tr>
		<tr><td>验证码：</td><td><leaf:verifycodeInput styleclass="input"/> <leaf:verifycode/></td></tr>
		<tr><td colspan="2"><input type="submit" value="登录"></td></tr>
	</table>
</form>
</body>
</html>
