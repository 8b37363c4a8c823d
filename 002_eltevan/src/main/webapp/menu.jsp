<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="/WEB-INF/leaf.tld" prefix="leaf" %>
<html>
<head>
<title>菜单</title>
<base target="main">
<script type="text/javascript" src="<%= request.getContextPath() %>/js/xtree.js"></script>
</head>
<body>
<leaf:treeMenu/>
</body>
</html>
