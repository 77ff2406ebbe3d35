<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:text name="fr.ralrario.sispea.common.menu.title.adminPublication"/></title></head><body>
<jsp:include page="common/header.jsp"/>
<s:form action="updateAdminPublication">
  <p>Exercice <s:property value="exercise.year"/><s:hidden name="exerciseId" value="%{exercise.id}"/></p>
  <p>Origine <s:select name="originType" list="originTypes"/></p>
  <p>Saisis avant le (<s:property value="formatDateOnly"/>) <s:textfield name="beforeDate"/></p>
  <s:if test="result != null"><p>Lots à publier : <s:property value="result"/></p><s:hidden name="result"/></s:if>
  <s:submit name="submitValue" value="%{getText('fr.ralrario.sispea.jsp.admin.adminPublication.btnCount')}"/>
  <s:if test="result != null"><s:submit name="submitValue" value="%{getText('fr.ralrario.sispea.jsp.admin.adminPublication.btnPublish')}"/></s:if>
</s:form>
</body></html>
