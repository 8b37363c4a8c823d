<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>系统管理 - 重新登录</title></head>
<body>
<%@ include file="/WEB-INF/message.jspf" %>
<p>您已退出系统或登录已超时。</p>
<p><a href="<%= request.getContextPath() %>/logon.jsp" target="_top">重新登录</a></p>
</body>
</html>
