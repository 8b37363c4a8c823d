<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="/WEB-INF/leaf.tld" prefix="leaf" %>
<% session.setAttribute("tempData", "x"); %>
<html>
<leaf:base pageTitle="标签页" otherJS="select" isDialog="true"/>
<leaf:body>
<leaf:title title="标签页" actionURL="/tagPage.do" isShowCloseButton="true"/>
<leaf:title title="其他页" actionURL="/noSuchAction.do"/>
<leaf:org/> <leaf:date/> <leaf:color value="注意" color="#0000FF"/>
<leaf:cleanSession names="tempData" force="true"/>
<form action="tagPage.do">
<leaf:tokenValid/>
<leaf:downloadFile fileid="F1"/>
<leaf:leafImg fileid="F2" alt="照片"/><leaf:leafImg alt="无"/>
<leaf:maintainPanel/>
<leaf:bottom/>
</leaf:body>
</html>
