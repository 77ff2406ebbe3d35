<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:text name="fr.ralrario.sispea.common.menu.title.warningLevels"/></title></head><body>
<jsp:include page="common/header.jsp"/>
<s:form action="editIndicatorsLimits">
  <s:if test="competenceList != null"><s:select name="chosenCompetenceId" list="competenceList"/></s:if>
  <s:submit value="OK"/>
</s:form>
<s:if test="editing">
<s:form action="editIndicatorsLimits">
  <s:hidden name="chosenCompetenceId"/>
  <s:hidden name="editingDataId"/>
  <p>Seuil critique minimal <s:textfield name="newCriticMinValue"/></p>
  <p>Seuil d'alerte minimal <s:textfield name="newMinValue"/></p>
  <p>Seuil d'alerte maximal <s:textfield name="newMaxValue"/></p>
  <p>Seuil critique maximal <s:textfield name="newCriticMaxValue"/></p>
  <p>Décimales <s:textfield name="newDecimalValue"/></p>
  <s:submit name="submitValue" value="%{getText('fr.ralrario.sispea.indicatorsLimits.jsp.table.submit.save')}"/>
  <s:submit name="submitValue" value="%{getText('fr.ralrario.sispea.indicatorsLimits.jsp.table.submit.cancel')}"/>
</s:form>
</s:if>
<table>
<tr><th>Code</th><th>Nom</th><th>Critique min.</th><th>Alerte min.</th><th>Alerte max.</th><th>Critique max.</th><th>Décimales</th><th></th></tr>
<s:iterator value="{dis, pis}" var="list"><s:iterator value="#list">
<tr><td><s:property value="code"/></td><td><s:property value="name"/></td>
<td><s:property value="criticMinStr"/></td><td><s:property value="warningMinStr"/></td>
<td><s:property value="warningMaxStr"/></td><td><s:property value="criticMaxStr"/></td><td><s:property value="decimal"/></td>
<td><s:a action="editIndicatorsLimits"><s:param name="chosenCompetenceId" value="chosenCompetenceId"/><s:param name="editingDataId" value="id"/>Modifier</s:a></td></tr>
</s:iterator></s:iterator>
</table>
</body></html>
