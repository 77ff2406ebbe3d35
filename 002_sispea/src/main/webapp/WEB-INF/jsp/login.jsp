<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:text name="fr.ralrario.sispea.common.menu.title.connection"/></title></head><body>
<jsp:include page="common/header.jsp"/>
<s:form action="login">
  <s:textfield name="login"/>
  <s:password name="password"/>
  <s:submit value="%{getText('fr.ralrario.sispea.common.menu.title.connection')}"/>
</s:form>
<a href="forgottenPassword.action">Mot de passe oublié</a>
</body></html>
