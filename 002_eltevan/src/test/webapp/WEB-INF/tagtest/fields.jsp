<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" isELIgnored="true" %>
<%@ page import="java.util.*,com.eltevan.cp.taglib.*,com.eltevan.commons.actions.PageQueryInfo" %>
<%@ taglib uri="/WEB-INF/leaf.tld" prefix="leaf" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%
	List editors = new ArrayList();
	editors.add(new TagTestEditor("aac003", "姓名"));
	editors.add(new TagTestEditor("rate", "级别"));
	request.setAttribute("editors", editors);
	Map hidden = new HashMap();
	hidden.put("aac003", "");
	request.setAttribute("hidden", hidden);
	Map buttons = new LinkedHashMap();
	buttons.put("保存[S]", "save()");
	request.setAttribute("buttons", buttons);
	List rightButtons = new ArrayList();
	rightButtons.add(new Button("新增[A]", "010101", "add()"));
	rightButtons.add(new Button("审核[V]", "NOSUCHFUNCTION", "verify()"));
	request.setAttribute("rightButtons", rightButtons);
	PageQueryInfo info = new PageQueryInfo();
	info.setColumnsKeyFields(new String[] { "groupid", "empid", "operatorname" });
	request.setAttribute("queryinfo", info);
	request.setAttribute("people", Collections.singletonList(new Object[] { "G1", "E1", "张三" }));
%>
<html><body>
<leaf:colorQueryEditor topic="人员查询" action="/tagFields" editorMeta="editors" hiddenMeta="hidden" isQuickSelect="true"/>
<table><tr>
<leaf:quickSelect type="rate" label="级别" isQuickSelect="true" onchange="changed()"/>
<leaf:codeList type="rate" key="1" label="级别"/>
<leaf:codeListEL type="rate" key="${param.level}" label="级别"/>
<leaf:codeListWithLabel type="rate" label="级别" required="true" colspan="3" key="0"/>
<leaf:codeListWithLabelEL type="rate" label="级别"/>
<leaf:stringInputEL property="aac003" value="${param.company}" maxlength="20"/>
<leaf:stringInputLabelButton property="aac003" label="姓名" required="true" onRbuttonclick="pick()"/>
</tr></table>
<leaf:userListButton property="users" onRbuttonclick="TagaddUser('users')"/>
<leaf:colorButton buttonMeta="buttons"/>
<leaf:colorButton buttonMeta="rightButtons" wizard="true"/>
<leaf:shortcutButton property="go" value="确定[O]" onclick="go()"/>
<leaf:specialView mode="query" resultSet="people"/>
<%
	List wide = new ArrayList();
	wide.add(new TagTestEditor("aac003", "姓名"));
	wide.add(new TagTestEditor("aaa020", "区划", "2"));
	request.setAttribute("wideEditors", wide);
%>
<leaf:colorQueryEditor topic="宽查询" action="/tagFields" editorMeta="wideEditors" formId="wideForm"/>
<%
	List rows = new ArrayList();
	rows.add(Collections.singletonMap("aac003", "A&B"));
	rows.add(Collections.singletonMap("aac003", "C&D"));
	request.setAttribute("rows", rows);
%>
<table><tr><logic:iterate id="row" name="rows">
<leaf:stringInputLabelButton name="row" property="aac003" label="姓名" indexed="true" disable="true"/></logic:iterate>
</tr></table>
<% for (int i = 1; i <= 2; i++) { request.setAttribute("fid", "D" + i); %><leaf:downloadFile attribute="fid"/><% } %>
<leaf:shortcutButton property="find" value="查找[F]" onclick="find('张三')"/>
</body></html>
