<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Mot de passe oublié</title></head><body>
<jsp:include page="common/header.jsp"/>
<s:form action="forgottenPassword">
  <p>Courriel <s:textfield name="email"/></p>
  <s:submit value="Envoyer"/>
</s:form>
</body></html>
