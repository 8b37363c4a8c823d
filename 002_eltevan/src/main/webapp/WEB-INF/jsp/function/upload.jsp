<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="org.apache.struts.Globals,org.apache.struts.util.ResponseUtils" %>
<%-- 从Excel文件导入功能(ValidateConfig.xml的function规则)。校验错误(ValidateException，每个出错的单元格
     一条，以\n隔开)由struts-config的exception放在请求的Globals.EXCEPTION_KEY中 --%>
<html>
<head><title>导入功能</title></head>
<body>
<h3>导入功能</h3>
<%@ include file="/WEB-INF/message.jspf" %>
<%
	Throwable uploadError = (Throwable) request.getAttribute(Globals.EXCEPTION_KEY);
	if (uploadError != null) {
%><div class="error"><%= ResponseUtils.filter(uploadError.getMessage()).replaceAll("\\\\n", "<br>") %></div><%
	}
%>
<p>Excel文件(.xls)的第一行是表头，其后每行一个功能，各列依次为：功能编号、功能名称、上级功能(顶层功能不填)、
类型(0叶子、1节点、2按钮)、功能地址、序号、记录日志(0否、1是)、所属模块、说明。请把单元格设为文本格式。
有错误时一个功能也不导入。</p>
<form method="post" enctype="multipart/form-data" action="<%= request.getContextPath() %>/functionAction.do?method=upload">
	<input type="file" name="uploadfile">
	<input type="submit" value="导入">
</form>
<a href="<%= request.getContextPath() %>/functionQueryAction.do?method=query">功能列表</a>
</body>
</html>
