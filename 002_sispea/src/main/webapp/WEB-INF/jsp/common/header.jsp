<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<s:if test="currentUser != null"><p><s:property value="currentUser.login"/></p></s:if>
<ul class="menu">
<s:iterator value="sispeaSession.menu.subMenu" var="m1"><s:if test="#m1.visible">
  <li><s:if test="#m1.url != null"><a href="<s:property value="#m1.url"/>"><s:text name="%{#m1.key}"/></a></s:if><s:else><s:text name="%{#m1.key}"/></s:else>
  <ul><s:iterator value="#m1.subMenu" var="m2"><s:if test="#m2.visible">
    <li><s:if test="#m2.url != null"><a href="<s:property value="#m2.url"/>"><s:text name="%{#m2.key}"/></a></s:if><s:else><s:text name="%{#m2.key}"/></s:else></li>
  </s:if></s:iterator></ul>
  </li>
</s:if></s:iterator>
</ul>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
