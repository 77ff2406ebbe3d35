<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:text name="fr.ralrario.sispea.common.menu.title.personalSpace"/></title></head><body>
<jsp:include page="common/header.jsp"/>
<s:if test="currentUser != null">
  <p>Identifiant : <s:property value="currentUser.login"/></p>
  <p>Nom : <s:property value="currentUser.commonName"/></p>
  <p>Courriel : <s:property value="currentUser.email"/></p>
  <p>Type : <s:text name="%{currentUser.type.labelKey}"/></p>
  <p>Territoire : <s:property value="currentUserTerritory.name"/></p>
</s:if>
<s:else><a href="showLogin.action"><s:text name="fr.ralrario.sispea.common.menu.title.connection"/></a></s:else>
</body></html>
