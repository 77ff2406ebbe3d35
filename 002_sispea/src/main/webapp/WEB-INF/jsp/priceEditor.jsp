<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:property value="spea.name"/></title></head><body>
<jsp:include page="common/header.jsp"/>
<h2><s:property value="spea.name"/> - <s:property value="exercise.year"/> - <s:property value="sispeaSession.xmlCurrentGroupToDetail.name"/></h2>
<p><s:property value="code"/> : <s:property value="sispeaSession.xmlCurrentGroupDetailed.value.formattedFloatValue"/></p>
<s:set var="p" value="'sispeaSession.xmlCurrentGroupToDetail.groupTableDetailValues'"/>
<s:form action="updatePriceEditor">
<s:hidden name="id"/><s:hidden name="exerciseId"/><s:hidden name="editingGroupId"/>
<table border="1">
<s:iterator value="sispeaSession.xmlCurrentGroupToDetail.groupTableDetailValues" var="dv" status="s">
  <tr><td><s:if test="#dv.name != null"><s:property value="#dv.name"/></s:if><s:else><s:property value="#dv.code"/></s:else></td>
    <td><s:if test="#dv.editable"><input name="<s:property value="#p"/>[<s:property value="#s.index"/>].value.formattedFloatValue" value="<s:property value="#dv.value.formattedFloatValue"/>"/></s:if>
      <s:else><s:property value="#dv.value.formattedFloatValue"/></s:else></td>
    <td><s:if test="#dv.sliceValue"><input type="radio" name="sliceId" value="<s:property value="#dv.id"/>"/></s:if></td></tr>
</s:iterator>
</table>
<s:submit name="submitValue" value="%{getText('fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.delete')}"/>
<s:submit name="submitValue" value="%{getText('fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.button.refresh')}"/>
<p>Prix <s:textfield name="boundValue"/> jusqu'&#224; <s:textfield name="upperBound"/> m3
  <s:submit name="submitValue" value="%{getText('fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.button.addSlice')}"/></p>
<s:submit name="submitValue" value="%{getText('fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.button.save')}"/>
<s:submit name="submitValue" value="%{getText('fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.button.cancel')}"/>
</s:form>
</body></html>
