<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:text name="fr.ralrario.sispea.common.menu.title.newSpea"/></title></head><body>
<jsp:include page="common/header.jsp"/>
<p>Exercices : <s:iterator value="exerciseList"><s:property value="value"/> </s:iterator></p>
<ul><s:iterator value="selectedTerritories"><li><s:property value="name"/></li></s:iterator></ul>
</body></html>
