<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- 功能树：按层从/treeServlet载入(SysFunctionFactory)，点击功能(editfunction)在右边显示它的编辑页面 --%>
<html>
<head>
<title>功能树</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/xtree.js"></script>
<script type="text/javascript">
	// 编辑页面的“复制”记下的功能编号，粘贴时用
	var copyID = "";
	function editfunction(title, id, orderno) {
		functionEdit.location.href = "<%= request.getContextPath() %>/functionAction.do?method=findByKey&functionid="
			+ encodeURIComponent(id);
	}
	// 编辑页面保存后调用：重新载入所点功能的上级那一层
	function refreshTree() {
		var node = webFXTreeHandler.selected;
		(node && node.parentNode ? node.parentNode : sysfTree).reload();
	}
</script>
</head>
<body>
<%@ include file="/WEB-INF/message.jspf" %>
<table width="100%">
	<tr>
		<td valign="top" width="35%">
			<script type="text/javascript">
				var sysfTree = new WebFXLoadTree("权限列表", "<%= request.getContextPath() %>/treeServlet?tree=sysf&key=root");
				document.write(sysfTree);
			</script>
			<a href="<%= request.getContextPath() %>/functionQueryAction.do?method=query">功能列表</a>
		</td>
		<td valign="top"><iframe name="functionEdit" width="100%" height="560" frameborder="0"></iframe></td>
	</tr>
</table>
</body>
</html>
