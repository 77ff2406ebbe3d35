<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>SISPEA</title></head><body>
<p>OK</p>
</body></html>
