<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title>下拉列表数据</title>
</head>
<body>
    <h3>下拉列表数据</h3>
    <pre id="json"><c:out value="${json}"/></pre>
</body>
</html>
