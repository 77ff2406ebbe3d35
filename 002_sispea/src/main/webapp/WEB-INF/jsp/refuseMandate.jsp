<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:text name="fr.ralrario.sispea.common.menu.title.myMandates"/></title></head><body>
<jsp:include page="common/header.jsp"/>
<s:if test="mandate != null">
<table>
  <tr><td>Service</td><td><s:property value="mandate.spea.name"/></td></tr>
  <tr><td>Mandant</td><td><s:property value="mandate.mandator.firstName"/> <s:property value="mandate.mandator.name"/> (<s:property value="mandate.mandator.login"/>, <s:property value="mandate.mandator.email"/>)</td></tr>
  <tr><td>Mandataire</td><td><s:property value="mandate.mandated.login"/></td></tr>
  <tr><td>Peut publier</td><td><s:property value="mandate.canPublish"/></td></tr>
</table>
<s:form action="refuseMandate">
  <s:hidden name="speaId" value="%{mandate.spea.id}"/>
  <s:hidden name="mandatorLogin" value="%{mandate.mandator.login}"/>
  Commentaire <s:textarea name="comment"/>
  <s:submit value="Refuser le mandat"/>
</s:form>
</s:if>
</body></html>
