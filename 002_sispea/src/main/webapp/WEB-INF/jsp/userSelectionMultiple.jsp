<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:text name="fr.ralrario.sispea.common.menu.title.mySelections"/></title></head><body>
<jsp:include page="common/header.jsp"/>
<ul>
<s:iterator value="selections"><li><s:property value="name"/> (<s:property value="id"/>)</li></s:iterator>
</ul>
<s:form action="showUserSelectionMultiple">
  Type <s:select name="searchType" list="{'Region','Department','DDT','Collectivity','Municipality','SPEA'}"
    listValue="%{getText('fr.ralrario.sispea.common.territoryTypesValues.' + top)}"/>
  <s:submit value="Chercher"/>
</s:form>
<s:if test="results != null">
<s:form action="showUserSelectionMultiple">
  <s:checkboxlist name="territoryIds" list="results" listKey="id" listValue="name"/>
  <s:submit value="Garder dans la sélection"/>
</s:form>
</s:if>
</body></html>
