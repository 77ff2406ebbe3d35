<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:text name="fr.ralrario.sispea.common.menu.title.changeExercise"/></title></head><body>
<jsp:include page="common/header.jsp"/>
<table>
<s:iterator value="exercises"><tr><td><s:property value="year"/></td><td><s:text name="%{state.labelKey}"/></td></tr></s:iterator>
</table>
<p>Prochain exercice : <s:property value="nextExercise"/></p>
</body></html>
