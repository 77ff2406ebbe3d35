<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:property value="territory.name"/></title></head><body>
<jsp:include page="common/header.jsp"/>
<h2><s:property value="territory.name"/> (<s:text name="%{territory.type.labelKey}"/>)</h2>
<s:form action="updateTerritory">
  <s:hidden name="id" value="%{territory.id}"/>
  <s:if test="modifName">
    <s:textfield name="territoryName" value="%{territory.name}"/>
    <s:submit name="submitValue" value="%{getText('fr.ralrario.sispea.jsp.fixRef.showTerritory.saveName')}"/>
    <s:submit name="submitValue" value="%{getText('fr.ralrario.sispea.jsp.fixRef.showTerritory.cancelName')}"/>
  </s:if>
  <s:else><s:submit name="submitValue" value="%{getText('fr.ralrario.sispea.jsp.fixRef.showTerritory.modifyName')}"/></s:else>
  <h3>Organismes</h3>
  <ul><s:iterator value="territory.sortedOrganisms" var="o">
    <li><s:if test="modifOrganisms"><input type="checkbox" name="organismsToRemove" value="<s:property value="#o.id"/>"/></s:if>
      <s:property value="#o.name"/> (<s:text name="%{#o.type.correspondingTerritoryType.labelKey}"/>)</li>
  </s:iterator></ul>
  <s:if test="modifOrganisms"><s:submit name="submitValue" value="%{getText('fr.ralrario.sispea.jsp.fixRef.showTerritory.removeFromTerritory')}"/></s:if>
  <s:else><s:submit name="submitValue" value="%{getText('fr.ralrario.sispea.jsp.fixRef.showTerritory.modifyOrganisms')}"/></s:else>
</s:form>
<s:if test="speas != null"><h3>Services</h3>
  <ul><s:iterator value="speas" var="r"><s:iterator value="#r.pairs" var="p"><li><s:property value="#p.childTerritoryId"/> <s:property value="#p.childTerritory.name"/></li></s:iterator></s:iterator></ul>
</s:if>
<s:if test="territory.users != null"><h3>Utilisateurs</h3>
  <ul><s:iterator value="territory.sortedUsers" var="u"><li><s:property value="#u.commonName"/> (<s:property value="#u.login"/>)</li></s:iterator></ul>
</s:if>
<s:form action="removeTerritory">
  <s:hidden name="territoryIdsSave" value="%{territory.id}"/>
  <s:submit value="%{getText('fr.ralrario.sispea.jsp.fixRef.showTerritory.remove')}"/>
</s:form>
</body></html>
