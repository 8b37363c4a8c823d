<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>系统管理</title></head>
<body>
<%@ include file="/WEB-INF/message.jspf" %>
<p>欢迎使用系统管理。请在左边的菜单中选择功能。</p>
</body>
</html>
