<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Comparateur</title></head><body>
<jsp:include page="common/header.jsp"/>
<h2><s:property value="spea.name"/> - <s:property value="spea.competence.name"/></h2>
<s:form action="showDataComparator">
  <s:hidden name="speaId"/>
  <s:select name="dataTypeId" list="#{'1':'Indicateur','2':'Variable de performance','3':'Donnée de contexte'}"/>
  <s:if test='dataTypeId == "1"'><s:select name="dataId" list="indicators" listKey="id" listValue="code"/></s:if>
  <s:elseif test='dataTypeId == "2"'><s:select name="dataId" list="PVs" listKey="id" listValue="code"/></s:elseif>
  <s:elseif test='dataTypeId == "3"'><s:select name="dataId" list="DCs" listKey="id" listValue="code"/></s:elseif>
  <s:submit value="OK"/>
</s:form>
<s:if test="scatterChartComparator != null"><s:set var="c" value="scatterChartComparator"/>
  <img alt="<s:property value="#c.title"/>" src="<s:url value="/ChartServlet"><s:param name="Series" value="#c.series"/><s:param name="Type" value="#c.type"/><s:param name="SessionChartName" value="#c.sessionChartName"/><s:param name="Width" value="#c.width"/><s:param name="Height" value="#c.height"/><s:param name="Orientation" value="#c.orientation"/><s:param name="Range" value="#c.YMinValue + ',' + #c.YMaxValue"/><s:param name="XRange" value="#c.XMinValue + ',' + #c.XMaxValue"/></s:url>"/>
</s:if>
<s:if test="recapTable.sliceName != null">
<table border="1"><tr><th></th><th>Valeur</th><th><s:property value="recapTable.sliceName"/></th><th>Nb</th><th>National</th><th>Nb</th><th>%</th></tr>
<s:iterator value="{recapTable.yearN, recapTable.yearN_1, recapTable.yearN_2}" var="y">
  <tr><td><s:property value="#y.year"/></td><td><s:property value="#y.indicatorValue"/> <s:property value="recapTable.indicatorUnit"/></td>
    <td><s:property value="#y.sliceMeanValue"/></td><td><s:property value="#y.sliceNbValues"/></td>
    <td><s:property value="#y.nationalSliceMeanValue"/></td><td><s:property value="#y.nationalSliceNbValues"/></td><td><s:property value="#y.nationalSliceFillRatio"/></td></tr>
</s:iterator>
</table>
</s:if>
</body></html>
