<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:text name="fr.ralrario.sispea.common.menu.title.synthDisplay"/></title></head><body>
<jsp:include page="common/header.jsp"/>
<s:form action="synthDisplay">
  <s:if test="competenceList != null"><s:select name="chosenCompetenceId" list="competenceList"/></s:if>
  <s:submit value="OK"/>
</s:form>
<s:form action="synthDisplay">
<s:hidden name="chosenCompetenceId"/>
<table>
<tr><th></th><s:iterator value="exerciseList"><th><s:property value="year"/></th></s:iterator></tr>
<s:iterator value="{dis, pis}" var="list"><s:iterator value="#list" var="ind">
<tr><td><s:property value="#ind.code"/> <s:property value="#ind.name"/></td>
<s:iterator value="exerciseList" var="ex"><td><input type="checkbox" name="displayedIndicators" value="<s:property value="#ex.id"/>_<s:property value="#ind.id"/>"
<s:if test="isIndicatorVisible(#ex.id, #ind.id)">checked="checked"</s:if>/></td></s:iterator></tr>
</s:iterator></s:iterator>
</table>
<s:submit name="submitValue" value="Enregistrer"/>
</s:form>
</body></html>
