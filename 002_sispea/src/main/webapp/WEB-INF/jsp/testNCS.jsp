<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Bac à sable</title></head><body>
<jsp:include page="common/header.jsp"/>
<p><s:property value="name"/></p>
<ul><s:iterator value="exercises"><li><s:property value="year"/></li></s:iterator></ul>
<s:form action="showTestNCS">
  <p>Nom <s:textfield name="name" value=""/></p>
  <s:submit value="OK"/>
</s:form>
</body></html>
