<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ page import="java.net.URLEncoder,org.apache.struts.util.ResponseUtils" %>
<html>
<head><title>代码维护</title></head>
<body>
<h3>修改代码</h3>
<%@ include file="/WEB-INF/message.jspf" %>
<%
	String ctx = request.getContextPath();
	String stringData = request.getParameter("stringData") == null ? "" : request.getParameter("stringData");
%>
<form method="post" action="<%= ctx %>/codeListQueryAction.do?method=commonQuery">
	<input type="hidden" name="isCallBack" value="true">
	<input type="hidden" name="gridAction" value="update">
	<input type="hidden" name="actionUri" value="/codeListAction.do?method=update">
	<input type="hidden" name="columnsFromCallBack" value="aaa100,aaa101,aaa102,aaa103">
	<input type="hidden" name="stringData" value="<%= ResponseUtils.filter(stringData) %>">
	<input type="hidden" name="row_aaa100" value="<bean:write name="codeListForm" property="aaa100" ignore="true"/>">
	<input type="hidden" name="row_aaa102" value="<bean:write name="codeListForm" property="aaa102" ignore="true"/>">
	<table>
		<tr><td>代码类别</td><td><bean:write name="codeListForm" property="aaa100" ignore="true"/></td></tr>
		<tr><td>类别名称</td><td><input type="text" name="row_aaa101" value="<bean:write name="codeListForm" property="aaa101" ignore="true"/>"></td></tr>
		<tr><td>代码值</td><td><bean:write name="codeListForm" property="aaa102" ignore="true"/></td></tr>
		<tr><td>代码名称</td><td><input type="text" name="row_aaa103" value="<bean:write name="codeListForm" property="aaa103" ignore="true"/>"></td></tr>
	</table>
	<input type="submit" value="保存">
	<a href="<%= ctx %>/codeListAction.do?method=goBack&stringData=<%= URLEncoder.encode(stringData, "UTF-8") %>">返回</a>
</form>
</body>
</html>
