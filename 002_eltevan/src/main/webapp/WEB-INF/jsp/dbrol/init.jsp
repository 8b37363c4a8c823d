<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>业务表初始化</title></head>
<body>
<h3>业务表初始化</h3>
<%@ include file="/WEB-INF/message.jspf" %>
<p>为全部业务表建立回退日志的触发器，此后可回退的业务在这些表上的修改都记入回退日志。</p>
<form method="post" action="<%= request.getContextPath() %>/rolInitAction.do?method=initBizTables">
	<input type="submit" value="初始化业务表">
</form>
</body>
</html>
