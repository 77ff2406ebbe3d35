<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:property value="municipality.name"/></title></head><body>
<jsp:include page="common/header.jsp"/>
<s:if test="municipality != null">
<h2><s:property value="municipality.name"/></h2>
<p>INSEE <s:property value="municipality.inseeCode"/>, <s:property value="municipality.postalCode"/>,
  <s:property value="municipality.displayPopulation"/> habitants, exercice <s:property value="exercise.year"/></p>
<s:if test="!hasReferential"><p>Aucun r&#233;f&#233;rentiel pour cet exercice</p></s:if>
<table border="1">
<s:iterator value="municipality.speas" var="t">
  <tr><td><s:if test="#t.spea.hasViewAccess"><a href="<s:url action="showSpeaIndicators"><s:param name="id" value="#t.spea.id"/><s:param name="exerciseId" value="exercise.id"/></s:url>"><s:property value="#t.spea.name"/></a></s:if>
    <s:else><s:property value="#t.spea.name"/></s:else></td>
    <td><s:property value="#t.spea.competence.name"/></td>
    <td><s:if test="#t.membershipType != null"><s:text name="%{#t.membershipType.labelKey}"/></s:if></td>
    <td><s:if test="getSpeaLotStatusMap(#t.spea.id) != null"><s:text name="%{getSpeaLotStatusMap(#t.spea.id).labelKey}"/></s:if></td>
    <td><s:property value="getSpeaDataRatio(#t.spea.id).filled"/> / <s:property value="getSpeaDataRatio(#t.spea.id).displayed"/></td></tr>
</s:iterator>
</table>
<p>Page <s:property value="pagingService.pageOffset + 1"/> (<s:property value="pagingService.resultCount"/> services)</p>
</s:if>
<s:form action="showMunicipality"><s:textfield name="id"/><s:submit value="OK"/></s:form>
</body></html>
