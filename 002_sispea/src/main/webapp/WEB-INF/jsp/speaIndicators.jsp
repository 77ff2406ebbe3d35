<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:property value="spea.name"/></title></head><body>
<jsp:include page="common/header.jsp"/>
<s:if test="spea != null">
<h2><s:property value="spea.name"/> - <s:property value="spea.competence.name"/> - <s:property value="exercise.year"/></h2>
<p><s:if test="lot != null"><s:text name="%{lot.lotStatus.labelKey}"/></s:if>
  <s:if test="speaDataRatio != null">, <s:property value="speaDataRatio.filled"/> / <s:property value="speaDataRatio.displayed"/></s:if>
  - <a href="<s:url action="showDataComparator"><s:param name="speaId" value="id"/><s:param name="dataTypeId" value="1"/></s:url>">Comparateur</a></p>
<s:form action="updateSpeaData">
<s:hidden name="id"/><s:hidden name="exerciseId"/><s:hidden name="editingGroupId"/><s:set var="speaId" value="id"/>
<s:iterator value="xmlGroups" var="tab" status="ts"><s:set var="tp" value="'xmlDisplayGroups[' + #ts.index + ']'"/>
  <h3><s:property value="#tab.name"/></h3>
  <s:set var="edit" value="editingGroupId == #tab.id || globalEdit"/>
  <s:iterator value="#tab.groupTables" var="table" status="tbs"><s:set var="tbp" value="#tp + '.groupTables[' + #tbs.index + ']'"/>
  <h4><s:property value="#table.name"/></h4>
  <table border="1"><tr><th>Donn&#233;e</th><th><s:property value="exercise.year"/></th><th><s:property value="exercise.year - 1"/></th><th>Commentaire</th></tr>
  <s:iterator value="#table.groupTableValues" var="v" status="vs"><s:set var="vp" value="#tbp + '.groupTableValues[' + #vs.index + ']'"/>
    <tr><td><s:property value="#v.code"/></td>
      <td><s:if test="#edit && #v.editable"><input name="<s:property value="#vp"/>.value.formattedFloatValue" value="<s:property value="#v.value.formattedFloatValue"/>"/></s:if>
        <s:else><s:property value="#v.value.formattedFloatValue"/></s:else></td>
      <td><s:property value="#v.oldValue.formattedFloatValue"/></td>
      <td><s:if test="#edit && commentEdit"><input name="<s:property value="#vp"/>.comment" value="<s:property value="#v.comment"/>"/></s:if>
        <s:else><s:property value="#v.comment"/></s:else></td></tr>
    <s:iterator value="#v.groupTableDetails" var="d" status="ds"><s:set var="dp" value="#vp + '.groupTableDetails[' + #ds.index + ']'"/>
      <tr><td colspan="4"><s:property value="#d.name"/>
        <s:if test="#edit && (#d.type == 3 || #d.type == 4)"><a href="<s:url action="showPriceEditor"><s:param name="id" value="#speaId"/><s:param name="exerciseId" value="exerciseId"/><s:param name="editingGroupId" value="editingGroupId"/><s:param name="detailId" value="#d.id"/></s:url>">&#201;diteur de prix</a></s:if></td></tr>
      <s:iterator value="#d.groupTableDetailValues" var="dv" status="dvs">
        <tr><td>&#160;&#160;<s:if test="#dv.name != null"><s:property value="#dv.name"/></s:if><s:else><s:property value="#dv.code"/></s:else></td>
          <td><s:if test="#edit && #dv.editable"><input name="<s:property value="#dp"/>.groupTableDetailValues[<s:property value="#dvs.index"/>].value.formattedFloatValue" value="<s:property value="#dv.value.formattedFloatValue"/>"/></s:if>
            <s:else><s:property value="#dv.value.formattedFloatValue"/></s:else></td>
          <td><s:property value="#dv.oldValue.formattedFloatValue"/></td><td><s:property value="#dv.comment"/></td></tr>
      </s:iterator>
    </s:iterator>
  </s:iterator>
  </table>
  </s:iterator>
</s:iterator>
<s:if test="hasEditRight || hasCheckRight">
  <s:if test="editingGroupId == null || editingGroupId == ''">
    <s:submit name="submitValue" value="%{getText('fr.ralrario.sispea.jsp.fixRef.showSPEAData.editData')}"/>
  </s:if>
  <s:else>
    <s:submit name="submitValue" value="%{getText('fr.ralrario.sispea.jsp.fixRef.showSPEAData.saveEdit')}"/>
    <s:submit name="submitValue" value="%{getText('fr.ralrario.sispea.jsp.fixRef.showSPEAData.saveEditAndEnd')}"/>
    <s:submit name="submitValue" value="%{getText('fr.ralrario.sispea.jsp.fixRef.showSPEAData.saveEditAndComputeRPQS')}"/>
    <s:submit name="submitValue" value="%{getText('fr.ralrario.sispea.jsp.fixRef.showSPEAData.cancelEdit')}"/>
    <p>Tranches (bornes hautes s&#233;par&#233;es par ;) : ajouter <s:textfield name="slicesToAddVP178"/> supprimer <s:textfield name="slicesToDeleteVP178"/>
      (d&#233;l&#233;gataire : ajouter <s:textfield name="slicesToAddVP177"/> supprimer <s:textfield name="slicesToDeleteVP177"/>)
      <s:submit name="submitValue" value="%{getText('fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.confirmChange')}"/></p>
  </s:else>
</s:if>
</s:form>
</s:if>
</body></html>
