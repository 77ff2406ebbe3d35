<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:text name="fr.ralrario.sispea.common.menu.title.seeUser"/></title></head><body>
<jsp:include page="common/header.jsp"/>
<s:if test="user.login == null || user.form == user.creationFormId">
<s:form action="createUser">
  Identifiant <s:textfield name="user.login"/><br/>
  Nom <s:textfield name="user.name"/><br/>
  Prénom <s:textfield name="user.firstName"/><br/>
  Adresse électronique <s:textfield name="user.email"/><br/>
  Type <s:select name="user.type" list="userTypes.keySet()" listValue="userTypes[top]"/><br/>
  Territoire (id) <s:textfield name="user.territory.id"/><br/>
  Permanent <s:checkbox name="user.permanent"/>
  sinon valide jusqu'au <s:select name="user.validityEndDateDay" list="user.dateDays"/>
  <s:select name="user.validityEndDateMonth" list="user.dateMonth"/>
  <s:select name="user.validityEndDateYear" list="user.dateYears"/><br/>
  <s:submit value="Créer"/>
</s:form>
<a href="cancelEditUser.action">Annuler</a>
</s:if>
<s:else>
<table>
  <tr><td>Identifiant</td><td><s:property value="user.login"/></td></tr>
  <tr><td>Nom</td><td><s:property value="user.name"/></td></tr>
  <tr><td>Prénom</td><td><s:property value="user.firstName"/></td></tr>
  <tr><td>Adresse électronique</td><td><s:property value="user.email"/></td></tr>
  <tr><td>Type</td><td><s:if test="user.type != null"><s:text name="%{user.type.labelKey}"/></s:if></td></tr>
  <tr><td>Territoire</td><td><s:property value="user.territory.name"/> (<s:property value="user.territory.id"/>)</td></tr>
</table>
<s:form action="updateUserTerritory">
  <s:hidden name="user.login"/>
  Nouveau territoire (id) <s:textfield name="territoryId"/>
  <s:submit value="%{getText('fr.ralrario.sispea.jsp.user.showUser.btnEditTerritory')}"/>
</s:form>
<s:form action="cancelEditUser">
  <s:hidden name="user.login"/><s:hidden name="user.name"/><s:hidden name="user.firstName"/><s:hidden name="user.email"/>
  <s:hidden name="user.type"/><s:hidden name="user.territory.id"/><s:hidden name="user.territory.name"/>
  <s:submit value="Annuler"/>
</s:form>
</s:else>
</body></html>
