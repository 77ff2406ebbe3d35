<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:property value="getOption('sispea.site.name')"/></title></head><body>
<h1><s:property value="getOption('sispea.site.fullName')"/></h1>
<jsp:include page="common/header.jsp"/>
</body></html>
