<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>系统管理</title></head>
<body>
<%	// 动作抛出的异常(struts-config的global-exceptions转到本页)
	if (request.getAttribute(org.apache.struts.Globals.EXCEPTION_KEY) != null)
		request.setAttribute(com.eltevan.commons.GlobalNames.EXCEPTION_KEY, new Object[] { request.getAttribute(org.apache.struts.Globals.EXCEPTION_KEY) }); %>
<%@ include file="/WEB-INF/message.jspf" %>
<p>欢迎使用系统管理。请在左边的菜单中选择功能。</p>
</body>
</html>
