<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title>系统错误</title>
</head>
<body>
    <h3>系统错误</h3>
    <p><c:out value="${info}"/></p>
    <pre id="json"><c:out value="${json}"/></pre>
</body>
</html>
