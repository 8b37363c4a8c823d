<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head>
<title>角色权限</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/xcheckboxtree.js"></script>
</head>
<body>
<h3>角色权限：<%= request.getAttribute("rolename") == null ? "" : request.getAttribute("rolename") %></h3>
<%@ include file="/WEB-INF/message.jspf" %>
<%-- 勾选的功能以"功能编号=授权类型"提交(1 本功能，2 含下级功能)，未勾选的不提交 --%>
<form method="post" action="<%= request.getContextPath() %>/roleAction.do?method=saveFunctionList">
	<input type="hidden" name="roleid" value="<%= request.getParameter("roleid") == null ? "" : request.getParameter("roleid") %>">
	<script type="text/javascript">
	var tree = new LeafCheckBoxTree("功能");
<%= request.getAttribute("rightjs") == null ? "" : request.getAttribute("rightjs") %>
	document.write(tree);
	</script>
	<input type="submit" value="保存">
</form>
<a href="<%= request.getContextPath() %>/roleQueryAction.do?method=query">角色管理</a>
</body>
</html>
