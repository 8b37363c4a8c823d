<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*,com.eltevan.cp.sysmanager.bizdigest.entity.BizDigestinfo,org.apache.commons.beanutils.PropertyUtils" %>
<html>
<head><title>业务摘要</title></head>
<body>
<h3>业务摘要</h3>
<%@ include file="/WEB-INF/message.jspf" %>
<form method="post" action="<%= request.getContextPath() %>/bizDigestAction.do?method=query">
	业务流水号<input type="text" name="opseno" size="12">
	<input type="submit" value="查询">
</form>
<%@ include file="/WEB-INF/jsp/paging.jspf" %>
<%
	// 列为可见的摘要字段，行为摘要数据(由JSON转换的对象，不同业务的字段可以不同)
	List fields = (List) request.getAttribute("BizDigestInfoList");
	if (fields == null)
		fields = new ArrayList();
%>
<table border="1">
	<tr>
<%	for (int i = 0; i < fields.size(); i++) { %>
		<th><%= ((BizDigestinfo) fields.get(i)).getFielddesc() %></th>
<%	} %>
	</tr>
<%
	Collection rows = (Collection) request.getAttribute((String) request.getAttribute("dataMember"));
	for (Iterator it = rows == null ? null : rows.iterator(); it != null && it.hasNext();) {
		Object row = it.next();
%>
	<tr>
<%		for (int i = 0; i < fields.size(); i++) {
			String name = ((BizDigestinfo) fields.get(i)).getFieldname();
			Object value = PropertyUtils.isReadable(row, name) ? PropertyUtils.getSimpleProperty(row, name) : null; %>
		<td><%= value == null ? "" : value %></td>
<%		} %>
	</tr>
<%	} %>
</table>
</body>
</html>
