<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Erreur</title></head><body>
<jsp:include page="common/header.jsp"/>
</body></html>
