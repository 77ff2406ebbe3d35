<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:text name="fr.ralrario.sispea.common.menu.title.newSpea"/></title></head><body>
<jsp:include page="common/header.jsp"/>
<s:if test="selectedTerritories != null && !selectedTerritories.isEmpty() && !exerciseList.isEmpty()"><s:form action="buildNewSpea">
  <p>Exercice <s:select name="exerciseId" list="exerciseList"/></p>
  <p>Service <s:select name="territoryId" list="selectedTerritories" listKey="id" listValue="name"/></p>
  <s:submit value="Créer"/>
</s:form></s:if>
</body></html>
