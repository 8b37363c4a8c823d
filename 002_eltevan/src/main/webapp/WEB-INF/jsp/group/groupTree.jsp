<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="/WEB-INF/leaf.tld" prefix="leaf" %>
<%-- 机构管理：左边是按层从/treeServlet载入的机构树，点击机构在右边显示它的编辑页面 --%>
<html>
<head>
<title>机构管理</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/xtree.js"></script>
<script type="text/javascript">
	// 树上机构的动作(GroupTreeBuilder)：编辑页面带上树结点的编号，保存后据此刷新树
	function editgroup(name, id) {
		var node = webFXTreeHandler.selected;
		groupEdit.location.href = "<%= request.getContextPath() %>/groupAction.do?method=findByKey&groupid=" + id
			+ "&treeid=" + (node ? node.id : "");
	}
	// 编辑页面保存后调用：添加后重新载入结点treeid的下级，修改、删除后重新载入它的上级
	function refreshNode(treeid, self) {
		var node = webFXTreeHandler.all[treeid];
		if (!node)
			node = regionTree;
		else if (!self || !node.src)
			node = node.parentNode || regionTree;
		node.reload();
	}
</script>
</head>
<body>
<%@ include file="/WEB-INF/message.jspf" %>
<table width="100%">
	<tr>
		<td valign="top" width="35%">
			<leaf:tree property="group" condition="edit"/>
			<a href="<%= request.getContextPath() %>/groupAction.do?method=addLink" target="groupEdit">新增机构</a>
		</td>
		<td valign="top"><iframe name="groupEdit" width="100%" height="560" frameborder="0"></iframe></td>
	</tr>
</table>
</body>
</html>
