<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.Collection,java.util.Iterator,com.eltevan.commons.GlobalNames,com.eltevan.leaf.sys.ISysfunction" %>
<%@ taglib uri="/WEB-INF/leaf.tld" prefix="leaf" %>
<html>
<head><title>系统管理</title></head>
<body>
<div id="top">
	当前用户：<leaf:operator/>
<%
	Collection mainMenu = (Collection) session.getAttribute(GlobalNames.MAIN_MENU);
	for (Iterator it = mainMenu == null ? null : mainMenu.iterator(); it != null && it.hasNext();) {
		ISysfunction top = (ISysfunction) it.next();
%>	| <a href="<%= request.getContextPath() %>/menu.do?<%= GlobalNames.MENU_NAME %>=<%= top.getFunctionid() %>" target="menu"><%= top.getTitle() %></a>
<%	} %>
	| <a href="<%= request.getContextPath() %>/logoff.do" target="_top">退出</a>
</div>
<iframe name="menu" src="<%= request.getContextPath() %>/menu.jsp" width="220" height="600"></iframe>
<iframe name="main" src="<%= request.getContextPath() %>/main.jsp" width="760" height="600"></iframe>
</body>
</html>
