<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:text name="fr.ralrario.sispea.common.menu.title.changeExercise"/></title></head><body>
<jsp:include page="common/header.jsp"/>
<table>
<s:iterator value="exercises"><tr><td><s:property value="year"/></td><td><s:text name="%{state.labelKey}"/></td></tr></s:iterator>
</table>
<s:form action="openNextExercise"><p>Prochain exercice : <s:property value="nextExercise"/> <s:submit value="Ouvrir"/></p></s:form>
</body></html>
