<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:text name="fr.ralrario.sispea.common.menu.title.contact"/></title></head><body>
<jsp:include page="common/header.jsp"/>
<s:if test="ddt != null">
  <p><s:text name="fr.ralrario.sispea.common.contact.form.addressee.ddea"/> : <s:property value="ddt.name"/>
  <s:property value="ddtPhone"/> <s:property value="ddtEmailListAsString"/></p>
</s:if>
<s:form action="contact">
  <p>Vous êtes <s:select name="contactSenderTypeId" list="contactSenderTypesList"/></p>
  <p>Civilité <s:select name="contactInfo.civility" list="civilityList"/></p>
  <p>Nom <s:textfield name="contactInfo.name"/></p>
  <p>Prénom <s:textfield name="contactInfo.firstName"/></p>
  <p>Courriel <s:textfield name="contactInfo.email"/></p>
  <p>Téléphone <s:textfield name="contactInfo.phone"/></p>
  <p>Adresse <s:textfield name="contactInfo.adress"/></p>
  <p>Code postal <s:textfield name="contactInfo.zipCode"/></p>
  <p>Ville <s:textfield name="contactInfo.city"/></p>
  <p>Message <s:textarea name="contactInfo.message"/></p>
  <p><img src="captchaImage.action" alt="captcha"/></p>
  <p>Code de l'image <s:textfield name="captchaResponse"/></p>
  <s:submit name="submitValue" value="Envoyer"/>
</s:form>
</body></html>
